#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// One Gaussian pyramid level: the input downscaled by downscaleFactor with a 4-tap box of
// bilinear samples.
uniform sampler2D InputBuffer;
uniform ivec2 inputSize;
uniform ivec2 outputSize;
uniform float downscaleFactor;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    vec2 center = (vec2(p) + 0.5) * downscaleFactor;
    vec2 inv = 1.0 / vec2(inputSize);
    vec4 sum = texture(InputBuffer, (center + vec2(-0.5, -0.5)) * inv)
             + texture(InputBuffer, (center + vec2(0.5, -0.5)) * inv)
             + texture(InputBuffer, (center + vec2(-0.5, 0.5)) * inv)
             + texture(InputBuffer, (center + vec2(0.5, 0.5)) * inv);
    imageStore(outImage, p, sum * 0.25);
}
