/*
 * Loads the gcam_agc_native library when the class is first initialised. If loading fails, the
 * error is logged and a RuntimeException is thrown. The class also declares native calls that
 * unpack RAW10 and RAW16 buffers and allocate and free ByteBuffers.
 */
package com.lanlaren.gcam.processing;

import java.nio.ByteBuffer;

import unnamed.Logger2;

public abstract class RawNative {
    static {
        try {
            System.loadLibrary("gcam_agc_native");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log(4, "Error loading native lib 'gcam_agc_native': " + e);
            throw new RuntimeException("Error loading native lib 'gcam_agc_native': " + e);
        }
    }

    public static native ByteBuffer unpackRaw10(ByteBuffer buffer, int width, int height, int rowStride);

    public static native  ByteBuffer allocateBuffer(long size);

    public static native  ByteBuffer unpackRaw16(ByteBuffer buffer, int width, int height, int rowStride);

    public static native void freeBuffer(ByteBuffer buffer);
}
