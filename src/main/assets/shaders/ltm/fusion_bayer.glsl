#version 310 es
precision highp float;
precision highp int;
// Fuses the two exposures, each weighted by how close it is to target (a Gaussian of width
// 1/gauss); with useUpsampled the coarser level's result is blended in by blendMpy.
#define FUSEWEIGHTED 0
uniform sampler2D normalExpoDiff;
uniform sampler2D upsampled;
uniform int useUpsampled;
uniform int level;
uniform float blendMpy;
uniform float gauss;
uniform float target;
uniform vec2 upscaleIn;
in vec2 vUv;
out vec4 fragColor;
void main() {
    vec4 e = texture(normalExpoDiff, vUv);
    float wl = exp(-gauss * (e.r - target) * (e.r - target));
    float wh = exp(-gauss * (e.g - target) * (e.g - target));
#if FUSEWEIGHTED
    wl *= e.b;
    wh *= e.b;
#endif
    float fused = (wl * e.r + wh * e.g) / max(wl + wh, 1e-5);
    if (useUpsampled == 1) {
        fused = mix(fused, texture(upsampled, vUv * upscaleIn).r, clamp(blendMpy, 0.0, 1.0));
    }
    fragColor = vec4(fused, fused, fused, 1.0);
}
