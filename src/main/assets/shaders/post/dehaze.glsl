#version 310 es
precision highp float;
precision highp int;
// Dehaze by the dark channel: the haze is the 3x3 minimum of the colour over the atmosphere
// colour, weighted towards the far (hazier) parts by uDehazeDistance; a negative uDehaze adds haze.
uniform sampler2D uInput;
uniform ivec2 uSize;
uniform float uDehaze;
uniform float uDehazeDistance;
uniform vec3 uAtmColor;
in vec2 vUv;
out vec4 fragColor;
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    vec2 px = 1.0 / vec2(uSize);
    vec3 atm = max(uAtmColor, vec3(1e-3));
    float dark = 1.0;
    for (int dy = -1; dy <= 1; dy++) {
        for (int dx = -1; dx <= 1; dx++) {
            vec3 s = texture(uInput, vUv + vec2(dx, dy) * px).rgb / atm;
            dark = min(dark, min(s.r, min(s.g, s.b)));
        }
    }
    float haze = mix(1.0, dark, uDehazeDistance) * dark;
    float t = clamp(1.0 - uDehaze * haze, 0.1, 2.0);
    fragColor = vec4(clamp((c - uAtmColor) / t + uAtmColor, 0.0, 1.0), 1.0);
}
