#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Live preview saliency: how much each pixel of the small preview copy stands out from its
// surroundings (its colour against the mean of rings 8 and 24 px out), as a weight of 0 to 4096.
// Sums into binding 1: the total weight, then the weighted x, y, x squared and y squared, with x
// and y as fractions of the picture from its left and top (row 0 of the copy is the picture's
// bottom). The renderer reads the weighted centre and spread from them.
uniform sampler2D inTexture;
uniform ivec2 uSize;
layout(std430, binding = 1) buffer Stats { uint stats[]; };
vec3 ring(ivec2 p, int radius) {
    vec3 sum = vec3(0.0);
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.7853982;
        ivec2 q = clamp(p + ivec2(round(vec2(cos(a), sin(a)) * float(radius))), ivec2(0), uSize - 1);
        sum += texelFetch(inTexture, q, 0).rgb;
    }
    return sum / 8.0;
}
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= uSize.x || p.y >= uSize.y) return;
    vec3 rgb = texelFetch(inTexture, p, 0).rgb;
    float contrast = 0.5 * (distance(rgb, ring(p, 8)) + distance(rgb, ring(p, 24)));
    float w = 4096.0 * smoothstep(0.06, 0.3, contrast);
    if (w < 1.0) return;
    float x = (float(p.x) + 0.5) / float(uSize.x);
    float y = 1.0 - (float(p.y) + 0.5) / float(uSize.y);
    atomicAdd(stats[0], uint(w + 0.5));
    atomicAdd(stats[1], uint(w * x + 0.5));
    atomicAdd(stats[2], uint(w * y + 0.5));
    atomicAdd(stats[3], uint(w * x * x + 0.5));
    atomicAdd(stats[4], uint(w * y * y + 0.5));
}
