#version 310 es
precision highp float;
precision highp int;
// The packed Bayer input exposed twice: red holds the low exposure (strLow) and green the high
// one (strHigh), each through the tone curve; blue holds the local contrast of the low one.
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
float luma(vec2 uv) {
    vec4 b = texture(InputBuffer, uv) * texture(GainMap, uv);
    return dot(vec3(b.r, 0.5 * (b.g + b.b), b.a) / neutral, vec3(0.299, 0.587, 0.114));
}
void main() {
    float l = luma(vUv);
    vec2 px = 1.0 / vec2(inputSize);
    float around = 0.25 * (luma(vUv + vec2(px.x, 0.0)) + luma(vUv - vec2(px.x, 0.0))
                         + luma(vUv + vec2(0.0, px.y)) + luma(vUv - vec2(0.0, px.y)));
    fragColor = vec4(curve(l * strLow), curve(l * strHigh), max(abs(l - around), lapMin), 1.0);
}
