/*
 * Stand-in for the photo sphere capture's message overlay view (no package serves it): a frame
 * that holds the app's message and icon views. d and messageView are the view that messages are
 * posted through, e the rotate direction shown, f whether the rotate icon is shown; a() hides the
 * text messages.
 */
package com.google.android.apps.camera.legacy.lightcycle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PhotoSphereMessageOverlay extends FrameLayout {
    public final View d;
    public final View messageView;
    public boolean e;
    public boolean f;

    public PhotoSphereMessageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = this;
        messageView = this;
    }

    public void a() {
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TextView) {
                    getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
