#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// After quadbayer_phase_split: the four half-size phases (phase0 at (0,0), phase1 (1,0),
// phase2 (0,1), phase3 (1,1)), each a standard Bayer mosaic merged over the burst, put back into
// one standard Bayer mosaic of outputSize (RGBA8, as the merge writes its output): within each 4x4
// tile the sensor's 2x2 one-colour blocks are spread by swapping the tile's second and third rows
// and columns (RRGG becomes RGRG), so the mosaic reads as RGGB.
uniform sampler2D phase0;
uniform sampler2D phase1;
uniform sampler2D phase2;
uniform sampler2D phase3;
uniform ivec2 outputSize;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    ivec2 q = (p >> 2) * 2 + (p & 1);
    int phase = ((p.y >> 1) & 1) * 2 + ((p.x >> 1) & 1);
    vec4 v = phase == 0 ? texelFetch(phase0, q, 0) : phase == 1 ? texelFetch(phase1, q, 0)
            : phase == 2 ? texelFetch(phase2, q, 0) : texelFetch(phase3, q, 0);
    imageStore(outImage, p, v);
}
