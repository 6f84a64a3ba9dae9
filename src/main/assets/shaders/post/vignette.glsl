#version 310 es
precision highp float;
precision highp int;
// Vignette and grain. The vignette darkens (negative) or lightens the corners from uVigMidpoint
// out, round or following the frame (uVigRoundness), over uVigFeather; style 1 mixes towards the
// colour instead of scaling it, and uVigHighlights spares the highlights. Grain is hashed noise
// of uGrainSize cells, rougher with uGrainRoughness, strongest in the midtones.
uniform sampler2D uInput;
uniform ivec2 uSize;
uniform float uVignette;
uniform float uVigMidpoint;
uniform float uVigRoundness;
uniform float uVigFeather;
uniform float uVigStyle;
uniform float uVigHighlights;
uniform float uGrain;
uniform float uGrainSize;
uniform float uGrainRoughness;
in vec2 vUv;
out vec4 fragColor;
const vec3 W = vec3(0.299, 0.587, 0.114);
float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    float y = dot(c, W);
    vec2 d = vUv * 2.0 - 1.0;
    float aspect = float(uSize.x) / float(uSize.y);
    d.x *= mix(1.0, aspect, clamp(uVigRoundness, 0.0, 1.0));
    float r = length(d) / sqrt(2.0);
    float v = smoothstep(uVigMidpoint, uVigMidpoint + max(uVigFeather, 1e-3), r) * uVignette;
    v *= 1.0 - uVigHighlights * smoothstep(0.7, 1.0, y);
    c = uVigStyle >= 0.5 ? mix(c, v < 0.0 ? vec3(0.0) : vec3(1.0), abs(v)) : c * (1.0 + v);
    vec2 cell = floor(vUv * vec2(uSize) / max(1.0 + 4.0 * uGrainSize, 1.0));
    float n = mix(hash(cell), hash(cell + 0.37), uGrainRoughness) - 0.5;
    c += uGrain * 0.2 * n * (1.0 - abs(2.0 * y - 1.0));
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
