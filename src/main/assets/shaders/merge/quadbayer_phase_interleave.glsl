#version 310 es
precision highp float;
precision highp int;
precision highp usampler2D;
layout(local_size_x = 8, local_size_y = 8) in;
// The inverse of quadbayer_phase_split: the four half-size phases (phase0 at (0,0), phase1 (1,0),
// phase2 (0,1), phase3 (1,1)) put back into one mosaic of outputSize (an R32UI image: GLES has no
// R16UI image format).
uniform usampler2D phase0;
uniform usampler2D phase1;
uniform usampler2D phase2;
uniform usampler2D phase3;
uniform ivec2 outputSize;
layout(r32ui, binding = 0) writeonly uniform highp uimage2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    ivec2 q = p / 2;
    int phase = (p.y & 1) * 2 + (p.x & 1);
    uint v = phase == 0 ? texelFetch(phase0, q, 0).r : phase == 1 ? texelFetch(phase1, q, 0).r
            : phase == 2 ? texelFetch(phase2, q, 0).r : texelFetch(phase3, q, 0).r;
    imageStore(outImage, p, uvec4(v, 0u, 0u, 0u));
}
