#version 310 es
precision highp float;
precision highp int;
// The merged mosaic (full size, in red) exposed twice per 2x2 RGGB block: red holds the low
// exposure (strLow) and green the high one (strHigh), each through the tone curve; blue holds the
// local contrast of the low one.
#define FUSEWEIGHTED 0
uniform sampler2D InputBuffer;
uniform sampler2D GainMap;
uniform sampler2D InterpolatedCurve;
uniform sampler2D ShadowMap;
uniform ivec2 inputSize;
uniform vec3 neutral;
uniform float strLow;
uniform float strHigh;
uniform float upperLim;
uniform int useCurve;
uniform float target;
uniform float lapMin;
in vec2 vUv;
out vec4 fragColor;
float curve(float x) {
    x = clamp(x, 0.0, upperLim);
    return useCurve == 1 ? texture(InterpolatedCurve, vec2(x, 0.5)).r : x;
}
// The block q of the mosaic, its four sites packed as R, G1, G2, B, times the lens gains.
float luma(ivec2 q) {
    ivec2 size = inputSize / 2;
    q = clamp(q, ivec2(0), size - 1);
    ivec2 s = q * 2;
    vec4 b = vec4(texelFetch(InputBuffer, s, 0).r, texelFetch(InputBuffer, s + ivec2(1, 0), 0).r,
                  texelFetch(InputBuffer, s + ivec2(0, 1), 0).r, texelFetch(InputBuffer, s + ivec2(1, 1), 0).r)
             * texture(GainMap, (vec2(q) + 0.5) / vec2(size));
    return dot(vec3(b.r, 0.5 * (b.g + b.b), b.a) / neutral, vec3(0.299, 0.587, 0.114));
}
void main() {
    ivec2 q = ivec2(gl_FragCoord.xy);
    float l = luma(q);
    float around = 0.25 * (luma(q + ivec2(1, 0)) + luma(q - ivec2(1, 0))
                         + luma(q + ivec2(0, 1)) + luma(q - ivec2(0, 1)));
    fragColor = vec4(curve(l * strLow), curve(l * strHigh), max(abs(l - around), lapMin), 1.0);
}
