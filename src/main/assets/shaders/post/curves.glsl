#version 310 es
precision highp float;
precision highp int;
// Tone curve: the base S-curve (steeper for a higher preset) at uBasePresetStrength, then the
// shadows, darks, lights and highlights bands each raised or lowered, then the red, green and
// blue curves bowed up or down.
uniform sampler2D uInput;
uniform float uBasePresetStrength;
uniform float uCurvePreset;
uniform float uCurveHighlights;
uniform float uCurveLights;
uniform float uCurveDarks;
uniform float uCurveShadows;
uniform float uCurveRed;
uniform float uCurveGreen;
uniform float uCurveBlue;
in vec2 vUv;
out vec4 fragColor;
float bump(float x, float centre) {
    return max(0.0, 1.0 - abs(x - centre) * 4.0);
}
float curve(float x) {
    float s = x * x * (3.0 - 2.0 * x);
    x = mix(x, s, clamp(uBasePresetStrength * (1.0 + uCurvePreset) * 0.5, 0.0, 1.0));
    return x + 0.25 * (uCurveShadows * bump(x, 0.125) + uCurveDarks * bump(x, 0.375)
            + uCurveLights * bump(x, 0.625) + uCurveHighlights * bump(x, 0.875));
}
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    c = vec3(curve(c.r), curve(c.g), curve(c.b));
    c += vec3(uCurveRed, uCurveGreen, uCurveBlue) * c * (1.0 - c);
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
