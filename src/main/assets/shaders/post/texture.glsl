#version 310 es
precision highp float;
precision highp int;
// Texture and clarity: the luma detail against a 3x3 mean (fine texture) and against a wider
// 9x9 ring (clarity, weighted to the midtones) raised or lowered.
uniform sampler2D uInput;
uniform ivec2 uSize;
uniform float uTextureAmt;
uniform float uClarity;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
float lumaAt(vec2 offset) {
    return dot(texture(uInput, vUv + offset / vec2(uSize)).rgb, W);
}
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    float y = dot(c, W);
    float fine = 0.0;
    float wide = 0.0;
    for (int dy = -1; dy <= 1; dy++) {
        for (int dx = -1; dx <= 1; dx++) {
            fine += lumaAt(vec2(dx, dy));
            wide += lumaAt(vec2(dx, dy) * 4.0);
        }
    }
    float mid = 1.0 - abs(2.0 * y - 1.0);
    float detail = uTextureAmt * (y - fine / 9.0) + uClarity * mid * (y - wide / 9.0);
    fragColor = vec4(clamp(c + detail, 0.0, 1.0), 1.0);
}
