// Stand-in for Fresco's entry point: the image pipeline needs no setup here (SimpleDraweeView is a plain ImageView).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
