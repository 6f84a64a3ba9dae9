#version 310 es
precision highp float;
precision highp int;
// Tone: exposure (EV), colour balance, temperature and tint in linear light; highlights,
// shadows, whites and blacks lift or lower their luma bands; contrast about mid grey; then
// saturation, and vibrance that moves the less saturated colours most.
uniform sampler2D uInput;
uniform float uContrast;
uniform float uExposure;
uniform float uHighlights;
uniform float uShadows;
uniform float uWhites;
uniform float uBlacks;
uniform vec3 uColorBalance;
uniform float uTemp;
uniform float uTint;
uniform float uVibrance;
uniform float uSaturation;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
void main() {
    vec3 lin = pow(texture(uInput, vUv).rgb, vec3(2.2)) * exp2(uExposure) * uColorBalance;
    lin *= vec3(1.0 + 0.2 * uTemp, 1.0 - 0.2 * uTint, 1.0 - 0.2 * uTemp);
    vec3 c = pow(max(lin, 0.0), vec3(1.0 / 2.2));
    float y = dot(c, W);
    float bands = uHighlights * smoothstep(0.5, 1.0, y) + uShadows * (1.0 - smoothstep(0.0, 0.5, y))
            + uWhites * smoothstep(0.8, 1.0, y) + uBlacks * (1.0 - smoothstep(0.0, 0.2, y));
    float yOut = (y + 0.25 * bands - 0.5) * (1.0 + uContrast) + 0.5;
    c += yOut - y;
    float sat = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));
    float y2 = dot(c, W);
    c = y2 + (c - y2) * (1.0 + uSaturation + uVibrance * (1.0 - clamp(sat, 0.0, 1.0)));
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
