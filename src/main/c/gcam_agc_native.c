/*
 * The app's native library gcam_agc_native (loaded by
 * com.lanlaren.gcam.processing.RawNative): unpacks RAW10 and RAW16 camera planes into
 * tightly packed 16-bit pixels in native byte order, and allocates and frees the
 * direct buffers that hold them. The build compiles it with gcc for the machine it runs on.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static jobject wrap(JNIEnv *env, void *data, jlong size) {
    if (data == NULL) return NULL;
    jobject buf = (*env)->NewDirectByteBuffer(env, data, size);
    if (buf == NULL) free(data);
    return buf;
}

/* RAW10: every 4 pixels take 5 bytes, the first four hold bits 9..2 of each pixel and the
 * fifth holds bits 1..0 of pixel i in its bits 2i+1..2i. */
JNIEXPORT jobject JNICALL Java_com_lanlaren_gcam_processing_RawNative_unpackRaw10(
        JNIEnv *env, jclass cls, jobject buffer, jint width, jint height, jint rowStride) {
    const uint8_t *src = (*env)->GetDirectBufferAddress(env, buffer);
    if (src == NULL || width <= 0 || height <= 0 || (jlong) rowStride * (height - 1) + width * 5 / 4
            > (*env)->GetDirectBufferCapacity(env, buffer)) return NULL;
    uint16_t *out = malloc((size_t) width * height * 2);
    if (out == NULL) return NULL;
    for (jint y = 0; y < height; y++) {
        const uint8_t *row = src + (size_t) y * rowStride;
        uint16_t *dst = out + (size_t) y * width;
        for (jint x = 0; x < width; x++) {
            const uint8_t *group = row + (x >> 2) * 5;
            int i = x & 3;
            dst[x] = (uint16_t) ((group[i] << 2) | ((group[4] >> (2 * i)) & 3));
        }
    }
    return wrap(env, out, (jlong) width * height * 2);
}

/* RAW16: one 16-bit little-endian value a pixel, rows rowStride bytes apart. */
JNIEXPORT jobject JNICALL Java_com_lanlaren_gcam_processing_RawNative_unpackRaw16(
        JNIEnv *env, jclass cls, jobject buffer, jint width, jint height, jint rowStride) {
    const uint8_t *src = (*env)->GetDirectBufferAddress(env, buffer);
    if (src == NULL || width <= 0 || height <= 0 || (jlong) rowStride * (height - 1) + width * 2
            > (*env)->GetDirectBufferCapacity(env, buffer)) return NULL;
    uint16_t *out = malloc((size_t) width * height * 2);
    if (out == NULL) return NULL;
    for (jint y = 0; y < height; y++) {
        const uint8_t *row = src + (size_t) y * rowStride;
        uint16_t *dst = out + (size_t) y * width;
        for (jint x = 0; x < width; x++) dst[x] = (uint16_t) (row[2 * x] | (row[2 * x + 1] << 8));
    }
    return wrap(env, out, (jlong) width * height * 2);
}

JNIEXPORT jobject JNICALL Java_com_lanlaren_gcam_processing_RawNative_allocateBuffer(
        JNIEnv *env, jclass cls, jlong size) {
    if (size <= 0) return NULL;
    return wrap(env, calloc((size_t) size, 1), size);
}

JNIEXPORT void JNICALL Java_com_lanlaren_gcam_processing_RawNative_freeBuffer(
        JNIEnv *env, jclass cls, jobject buffer) {
    if (buffer != NULL) free((*env)->GetDirectBufferAddress(env, buffer));
}
