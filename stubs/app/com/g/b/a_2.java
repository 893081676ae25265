// Stand-in for an unnamed SDK's static debug switch called once by LKApplication: it does nothing.
package com.g.b;

public class a_2 {

    public static void a(boolean enable) {
    }
}
