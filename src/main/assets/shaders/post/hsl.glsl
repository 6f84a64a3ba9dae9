#version 310 es
precision highp float;
precision highp int;
// HSL per colour range: red, orange, yellow, green, aqua, blue, purple and magenta, each centred
// on its hue, shift the hue (up to 30 degrees), scale the saturation and move the lightness of the
// colours near it, shared with the neighbouring ranges.
uniform sampler2D uInput;
uniform float uHslRedH, uHslRedS, uHslRedL;
uniform float uHslOrangeH, uHslOrangeS, uHslOrangeL;
uniform float uHslYellowH, uHslYellowS, uHslYellowL;
uniform float uHslGreenH, uHslGreenS, uHslGreenL;
uniform float uHslAquaH, uHslAquaS, uHslAquaL;
uniform float uHslBlueH, uHslBlueS, uHslBlueL;
uniform float uHslPurpleH, uHslPurpleS, uHslPurpleL;
uniform float uHslMagentaH, uHslMagentaS, uHslMagentaL;
in vec2 vUv;
out vec4 fragColor;
const float CENTRES[9] = float[9](0.0, 30.0, 60.0, 120.0, 180.0, 240.0, 270.0, 300.0, 360.0);
vec3 toHsl(vec3 c) {
    float hi = max(c.r, max(c.g, c.b));
    float lo = min(c.r, min(c.g, c.b));
    float l = 0.5 * (hi + lo);
    float d = hi - lo;
    if (d < 1e-5) return vec3(0.0, 0.0, l);
    float s = d / (1.0 - abs(2.0 * l - 1.0));
    float h = hi == c.r ? mod((c.g - c.b) / d, 6.0) : hi == c.g ? (c.b - c.r) / d + 2.0 : (c.r - c.g) / d + 4.0;
    return vec3(h * 60.0, s, l);
}
vec3 toRgb(vec3 hsl) {
    vec3 k = mod(vec3(0.0, 8.0, 4.0) + hsl.x / 30.0, 12.0);
    float a = hsl.y * min(hsl.z, 1.0 - hsl.z);
    return hsl.z - a * clamp(min(k - 3.0, 9.0 - k), -1.0, 1.0);
}
void main() {
    vec3 adjust[9];
    adjust[0] = vec3(uHslRedH, uHslRedS, uHslRedL);
    adjust[1] = vec3(uHslOrangeH, uHslOrangeS, uHslOrangeL);
    adjust[2] = vec3(uHslYellowH, uHslYellowS, uHslYellowL);
    adjust[3] = vec3(uHslGreenH, uHslGreenS, uHslGreenL);
    adjust[4] = vec3(uHslAquaH, uHslAquaS, uHslAquaL);
    adjust[5] = vec3(uHslBlueH, uHslBlueS, uHslBlueL);
    adjust[6] = vec3(uHslPurpleH, uHslPurpleS, uHslPurpleL);
    adjust[7] = vec3(uHslMagentaH, uHslMagentaS, uHslMagentaL);
    adjust[8] = adjust[0];
    vec3 c = texture(uInput, vUv).rgb;
    vec3 hsl = toHsl(c);
    int i = 0;
    while (i < 7 && hsl.x >= CENTRES[i + 1]) i++;
    float t = (hsl.x - CENTRES[i]) / (CENTRES[i + 1] - CENTRES[i]);
    vec3 a = mix(adjust[i], adjust[i + 1], t);
    hsl.x = mod(hsl.x + 30.0 * a.x, 360.0);
    hsl.z = clamp(hsl.z + 0.5 * a.z * hsl.y, 0.0, 1.0);
    hsl.y = clamp(hsl.y * (1.0 + a.y), 0.0, 1.0);
    fragColor = vec4(clamp(toRgb(hsl), 0.0, 1.0), 1.0);
}
