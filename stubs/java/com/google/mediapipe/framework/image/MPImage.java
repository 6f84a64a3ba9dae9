/*
 * Stand-in for MediaPipe's MPImage (the library is not served to this build): an image, here
 * always backed by a Bitmap.
 */
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class MPImage {
    final Bitmap bitmap;

    MPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
