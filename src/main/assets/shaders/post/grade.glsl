#version 310 es
precision highp float;
precision highp int;
// Colour grading: shadows, midtones and highlights each tinted towards their hue (0..1 round the
// colour wheel) by their saturation; uGradeBalance moves the split between shadows and highlights
// and uGradeBlending widens the overlap of the three bands.
uniform sampler2D uInput;
uniform float uGradeShadowHue;
uniform float uGradeShadowSat;
uniform float uGradeMidtoneHue;
uniform float uGradeMidtoneSat;
uniform float uGradeHighlightHue;
uniform float uGradeHighlightSat;
uniform float uGradeBalance;
uniform float uGradeBlending;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
vec3 tint(float hue) {
    vec3 c = clamp(abs(mod(hue * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
    return c - dot(c, W);
}
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    float y = dot(c, W);
    float split = 0.5 + 0.25 * uGradeBalance;
    float soft = 0.05 + 0.45 * uGradeBlending;
    float shadows = 1.0 - smoothstep(split - soft, split, y);
    float highlights = smoothstep(split, split + soft, y);
    float mids = max(0.0, 1.0 - shadows - highlights);
    c += 0.5 * (shadows * uGradeShadowSat * tint(uGradeShadowHue)
            + mids * uGradeMidtoneSat * tint(uGradeMidtoneHue)
            + highlights * uGradeHighlightSat * tint(uGradeHighlightHue));
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
