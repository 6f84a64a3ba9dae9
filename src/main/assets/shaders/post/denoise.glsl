#version 310 es
precision highp float;
precision highp int;
// Luma and chroma denoise: a 5x5 range-weighted mean (the range widens with uSmoothness) taken
// by uStrength on luma and uColorStrength on chroma; uDetail keeps part of the luma detail and
// uContrast puts back local contrast.
uniform sampler2D uInput;
uniform ivec2 uSize;
uniform float uStrength;
uniform float uDetail;
uniform float uContrast;
uniform float uColorStrength;
uniform float uSmoothness;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    float y = dot(c, W);
    vec2 px = 1.0 / vec2(uSize);
    float range = 0.02 + 0.2 * uSmoothness;
    float ySum = 0.0;
    float wSum = 0.0;
    vec3 cSum = vec3(0.0);
    for (int dy = -2; dy <= 2; dy++) {
        for (int dx = -2; dx <= 2; dx++) {
            vec3 s = texture(uInput, vUv + vec2(dx, dy) * px).rgb;
            float ys = dot(s, W);
            float w = exp(-(ys - y) * (ys - y) / (range * range));
            ySum += ys * w;
            cSum += (s - ys) * w;
            wSum += w;
        }
    }
    float yDen = ySum / wSum;
    float yOut = mix(y, yDen, uStrength * (1.0 - 0.5 * uDetail));
    yOut += uContrast * uStrength * (y - yDen);
    vec3 chroma = mix(c - y, cSum / wSum, uColorStrength);
    fragColor = vec4(clamp(yOut + chroma, 0.0, 1.0), 1.0);
}
