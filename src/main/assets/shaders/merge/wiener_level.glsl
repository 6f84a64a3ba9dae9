#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Rebuilds one pyramid level of the difference: the coarser level upsampled plus the Laplacian
// detail shrunk by a Wiener weight lap^2 / (lap^2 + noise variance at the local brightness).
uniform sampler2D brTexture;
uniform sampler2D baseTexture;
uniform float minLevel;
uniform float noiseS;
uniform float noiseO;
uniform float integralNorm;
uniform int first;
uniform int cfaPattern;
uniform vec2 size;
layout(rgba8, binding = 0) readonly uniform highp image2D laplaceImage;
layout(rgba8, binding = 1) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (any(greaterThanEqual(p, imageSize(outImage)))) return;
    vec2 uv = (vec2(p) + 0.5) * size;
    vec4 coarse = (texture(baseTexture, uv) - 0.5) * 2.0;
    vec4 lap = (imageLoad(laplaceImage, p) - 0.5) * 2.0;
    float brightness = max(texture(brTexture, uv).r, minLevel);
    float variance = (noiseS * brightness + noiseO) * integralNorm;
    vec4 weight = lap * lap / (lap * lap + variance);
    // The coarsest level keeps its own base; the others take the level rebuilt before them.
    vec4 rebuilt = coarse + (first == 1 ? lap : weight * lap);
    imageStore(outImage, p, clamp(0.5 + 0.5 * rebuilt, 0.0, 1.0));
}
