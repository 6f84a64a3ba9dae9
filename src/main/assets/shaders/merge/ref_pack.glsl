#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// The reference frame packed to half size, one Bayer channel per component.
uniform highp usampler2D inTexture;
uniform float whiteLevel;
uniform vec4 blackLevel;
uniform float exposure;
uniform int createDiff;
uniform float noiseS;
uniform float noiseO;
uniform ivec2 border;
uniform int cfaPattern;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
// The 2x2 mosaic block at q, black-subtracted, normalised and reordered to R, G1, G2, B.
vec4 packBlock(highp usampler2D raw, ivec2 q, vec4 black, float white, int cfa) {
    vec4 v = vec4(float(texelFetch(raw, q, 0).r), float(texelFetch(raw, q + ivec2(1, 0), 0).r),
                  float(texelFetch(raw, q + ivec2(0, 1), 0).r), float(texelFetch(raw, q + ivec2(1, 1), 0).r));
    v = (v - black) / (white - black);
    if (cfa == 1) return v.yxwz;
    if (cfa == 2) return v.zxwy;
    if (cfa == 3) return v.wyzx;
    return v;
}
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (any(greaterThanEqual(p, imageSize(outImage)))) return;
    imageStore(outImage, p, clamp(packBlock(inTexture, p * 2 + border, blackLevel, whiteLevel, cfaPattern) * exposure, 0.0, 1.0));
}
