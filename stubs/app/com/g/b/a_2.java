// Stand-in for an unnamed SDK's static debug switch called once by LKApplication: it only keeps the flag.
package com.g.b;

public class a_2 {
    private static boolean enabled;

    public static void a(boolean enable) {
        enabled = enable;
    }
}
