#version 310 es
precision highp float;
precision highp int;
precision highp usampler2D;
// One phase of a quad-Bayer mosaic at half size: output pixel p takes input pixel 2p + uPhase.
// Each phase of a quad-Bayer sensor (2x2 blocks of one colour) is a standard Bayer mosaic.
uniform usampler2D inTexture;
uniform ivec2 uPhase;
in vec2 vUv;
out uint outValue;
void main() {
    outValue = texelFetch(inTexture, ivec2(gl_FragCoord.xy) * 2 + uPhase, 0).r;
}
