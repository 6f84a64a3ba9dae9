#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// The input resampled to outputSize.
uniform sampler2D InputBuffer;
uniform ivec2 outputSize;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    imageStore(outImage, p, texture(InputBuffer, (vec2(p) + 0.5) / vec2(outputSize)));
}
