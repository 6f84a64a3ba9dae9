#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// The mean of two images.
layout(rgba8, binding = 0) readonly uniform highp image2D firstImage;
layout(rgba8, binding = 1) readonly uniform highp image2D secondImage;
layout(rgba8, binding = 2) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (any(greaterThanEqual(p, imageSize(outImage)))) return;
    imageStore(outImage, p, 0.5 * (imageLoad(firstImage, p) + imageLoad(secondImage, p)));
}
