#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// 16-bit mosaic to a grey RGBA8 image, scaled by uScale.
uniform highp usampler2D uTextureUI;
uniform float uScale;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (any(greaterThanEqual(p, imageSize(outImage)))) return;
    float v = clamp(float(texelFetch(uTextureUI, p, 0).r) * uScale, 0.0, 1.0);
    imageStore(outImage, p, vec4(v, v, v, 1.0));
}
