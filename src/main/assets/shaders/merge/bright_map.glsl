#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// The brightness map: the mean of the packed base over each output cell.
layout(rgba8, binding = 0) readonly uniform highp image2D baseImage;
layout(rgba8, binding = 1) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    ivec2 outSize = imageSize(outImage);
    if (any(greaterThanEqual(p, outSize))) return;
    ivec2 cell = max(imageSize(baseImage) / outSize, ivec2(1));
    float sum = 0.0;
    for (int y = 0; y < cell.y; y++) {
        for (int x = 0; x < cell.x; x++) {
            sum += dot(imageLoad(baseImage, p * cell + ivec2(x, y)), vec4(0.25));
        }
    }
    float mean = sum / float(cell.x * cell.y);
    imageStore(outImage, p, vec4(mean, mean, mean, 1.0));
}
