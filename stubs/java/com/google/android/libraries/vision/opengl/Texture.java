package com.google.android.libraries.vision.opengl;

import android.opengl.GLES20;

/**
 * Stand-in for the vision library's GL texture (no package serves it): one texture name of the
 * given size and target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES), with the members the app calls.
 */
public class Texture {
    public final int width;
    public final int height;
    public final int type;
    public final int name;

    public Texture(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        this.name = names[0];
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void bind() {
        GLES20.glBindTexture(type, name);
    }

    public void unbind() {
        GLES20.glBindTexture(type, 0);
    }

    public void delete() {
        GLES20.glDeleteTextures(1, new int[]{name}, 0);
    }
}
