#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// RGBA16F texture to RGBA8 for readback.
uniform sampler2D uTexture;
uniform ivec2 uSize;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= uSize.x || p.y >= uSize.y) return;
    imageStore(outImage, p, clamp(texelFetch(uTexture, p, 0), 0.0, 1.0));
}
