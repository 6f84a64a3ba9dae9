/*
 * Stand-in for the offline stereo panorama renderer (no package serves it): it counts the
 * decoded frames it is given and hands back a plain panorama, one frame high and four frames
 * wide, as the same JPEG for both eyes.
 */
package com.google.android.apps.camera.imax.cyclops.processing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.apps.camera.imax.cyclops.image.StereoPanorama;

import java.io.ByteArrayOutputStream;

public final class OmnistereoRendererImpl {
    private int frames;
    private int frameWidth;
    private int frameHeight;

    public OmnistereoRendererImpl(String outputPath, boolean swapEyes, float outerRadius, float innerRadius) {
    }

    public boolean isInitialized() {
        return true;
    }

    public void applyNextFrame(int texture, int width, int height) {
        frames++;
        frameWidth = width;
        frameHeight = height;
    }

    public StereoPanorama getResult(boolean trimEdges) {
        if (frames == 0 || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        int width = frameWidth * 4;
        Bitmap pano = Bitmap.createBitmap(width, frameHeight, Bitmap.Config.ARGB_8888);
        pano.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        pano.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] data = jpeg.toByteArray();
        StereoPanorama.PanoMeta meta = new StereoPanorama.PanoMeta(width, width / 2, width, frameHeight, 0,
                (width / 2 - frameHeight) / 2);
        return new StereoPanorama(data, data, meta, null);
    }

    public void release() {
        frames = 0;
    }
}
