#version 310 es
precision highp float;
precision highp int;
// Unsharp mask on luma: the detail against a blur of uRadius pixels, times uStrength; uDetail
// keeps the finest detail from being cut, uMasking holds the sharpening off flat areas.
uniform sampler2D uInput;
uniform ivec2 uSize;
uniform float uStrength;
uniform float uRadius;
uniform float uDetail;
uniform float uMasking;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    float y = dot(c, W);
    vec2 stride = max(uRadius, 0.5) / vec2(uSize);
    float blur = 0.0;
    float edge = 0.0;
    for (int dy = -1; dy <= 1; dy++) {
        for (int dx = -1; dx <= 1; dx++) {
            float s = dot(texture(uInput, vUv + vec2(dx, dy) * stride).rgb, W);
            blur += s;
            edge = max(edge, abs(s - y));
        }
    }
    float detail = y - blur / 9.0;
    detail = sign(detail) * max(abs(detail) - 0.01 * (1.0 - uDetail), 0.0);
    float mask = smoothstep(0.0, 0.1 * uMasking + 1e-4, edge);
    fragColor = vec4(clamp(c + uStrength * mask * detail * 2.0, 0.0, 1.0), 1.0);
}
