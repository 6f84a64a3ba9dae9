#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Counts (brightness, sigma) cells of the merged green channel into a 64 x 64 histogram:
// brightness bin sqrt(mean) * uBrightnessScale, sigma bin sigma * uVarianceScale.
uniform sampler2D inTexture;
uniform ivec2 uSize;
uniform float uBrightnessScale;
uniform float uVarianceScale;
uniform int uScale;
uniform float spatialKernel[9];
layout(std430, binding = 1) buffer Histogram {
    uint counts[4096];
};
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy) * uScale + 1;
    if (p.x >= uSize.x - 1 || p.y >= uSize.y - 1) return;
    float mean = 0.0;
    float square = 0.0;
    for (int i = 0; i < 9; i++) {
        float g = texelFetch(inTexture, p + ivec2(i % 3 - 1, i / 3 - 1), 0).g;
        float k = spatialKernel[i] == 0.0 ? 1.0 / 9.0 : spatialKernel[i];
        mean += k * g;
        square += k * g * g;
    }
    float sigma = sqrt(max(square - mean * mean, 0.0));
    int b = clamp(int(sqrt(max(mean, 0.0)) * uBrightnessScale), 0, 63);
    int v = clamp(int(sigma * uVarianceScale), 0, 63);
    atomicAdd(counts[b * 64 + v], 1u);
}
