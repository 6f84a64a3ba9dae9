#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// One Laplacian level: target minus the next coarser level, stored as 0.5 + 0.5 * difference.
uniform sampler2D target;
uniform sampler2D base;
uniform ivec2 outputSize;
uniform vec2 invOutputSize;
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    vec4 diff = texelFetch(target, p, 0) - texture(base, (vec2(p) + 0.5) * invOutputSize);
    imageStore(outImage, p, clamp(0.5 + 0.5 * diff, 0.0, 1.0));
}
