#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Accumulates one frame, shifted by offset and scaled by weight, into the noise blend.
uniform float weight;
uniform ivec2 offset;
uniform int firstPass;
layout(rgba8, binding = 0) readonly uniform highp image2D blendIn;
layout(rgba8, binding = 1) readonly uniform highp image2D packedImage;
layout(rgba8, binding = 2) writeonly uniform highp image2D blendOut;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    ivec2 size = imageSize(blendOut);
    if (any(greaterThanEqual(p, size))) return;
    vec4 frame = imageLoad(packedImage, clamp(p + offset, ivec2(0), size - 1)) * weight;
    imageStore(blendOut, p, firstPass == 1 ? frame : imageLoad(blendIn, p) + frame);
}
