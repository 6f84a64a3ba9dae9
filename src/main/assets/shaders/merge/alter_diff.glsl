#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// An alternate frame, shifted by its alignment, packed like the reference and balanced; with
// createDiff its difference from the base is stored as 0.5 + 0.5 * difference.
uniform highp usampler2D inTexture;
uniform sampler2D alignmentTexture;
uniform float minLevel;
uniform float whiteLevel;
uniform vec4 blackLevel;
uniform float exposure;
uniform float exposureLow;
uniform int createDiff;
uniform float noiseS;
uniform float noiseO;
uniform ivec2 border;
uniform ivec2 shift;
uniform ivec2 alignmentSize;
uniform ivec2 rawHalf;
uniform vec4 analogBalance;
uniform int cfaPattern;
layout(rgba8, binding = 0) readonly uniform highp image2D baseImage;
layout(rgba8, binding = 1) writeonly uniform highp image2D outImage;
layout(rgba8, binding = 2) readonly uniform highp image2D otherImage;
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
    if (p.x >= rawHalf.x || p.y >= rawHalf.y) return;
    // shift picks this frame's block of tiles in the alignment texture (frames stacked by rows).
    vec2 tileUv = (vec2(p / 16 + shift) + 0.5) / vec2(textureSize(alignmentTexture, 0));
    ivec2 offset = ivec2(round(texture(alignmentTexture, tileUv).xy));
    ivec2 q = clamp(p + offset, ivec2(0), rawHalf - 1);
    vec4 alt = packBlock(inTexture, q * 2, blackLevel, whiteLevel, cfaPattern) * exposure * analogBalance;
    alt = max(alt, vec4(minLevel));
    vec4 base = imageLoad(baseImage, p);
    vec4 outValue = createDiff == 1 ? 0.5 + 0.5 * (alt - base) : alt;
    imageStore(outImage, p, clamp(outValue, 0.0, 1.0));
}
