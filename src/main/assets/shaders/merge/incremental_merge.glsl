#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Adds the denoised difference of one alternate to the running merge: out = base + weight * diff.
uniform highp usampler2D inTex;
uniform float weight;
uniform float exposure;
uniform float noiseS;
uniform float noiseO;
uniform float whiteLevel;
uniform vec4 blackLevel;
uniform vec4 analogBalance;
uniform int cfaPattern;
layout(rgba8, binding = 0) readonly uniform highp image2D baseImage;
layout(rgba8, binding = 1) readonly uniform highp image2D diffImage;
layout(rgba8, binding = 2) writeonly uniform highp image2D outImage;
layout(rgba8, binding = 3) readonly uniform highp image2D spareImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (any(greaterThanEqual(p, imageSize(outImage)))) return;
    vec4 base = imageLoad(baseImage, p);
    vec4 diff = (imageLoad(diffImage, p) - 0.5) * 2.0;
    imageStore(outImage, p, clamp((base + weight * diff) * exposure, 0.0, 1.0));
}
