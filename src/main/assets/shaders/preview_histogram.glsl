#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// Live preview histogram: counts luma and R, G, B of every pixel of the small preview copy into
// one bin array each (bindings 1 luma, 2 red, 3 green, 4 blue). exposure is already scaled by
// binCount - 1, so a value times its exposure is its bin.
uniform sampler2D inTexture;
uniform vec4 exposure;
uniform ivec2 uSize;
layout(std430, binding = 1) buffer Luma { uint luma[]; };
layout(std430, binding = 2) buffer Red { uint red[]; };
layout(std430, binding = 3) buffer Green { uint green[]; };
layout(std430, binding = 4) buffer Blue { uint blue[]; };
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= uSize.x || p.y >= uSize.y) return;
    vec3 rgb = clamp(textureLod(inTexture, (vec2(p) + 0.5) / vec2(uSize), 0.0).rgb, 0.0, 1.0);
    float y = dot(rgb, vec3(0.299, 0.587, 0.114));
    atomicAdd(luma[min(uint(y * exposure.x + 0.5), uint(luma.length() - 1))], 1u);
    atomicAdd(red[min(uint(rgb.r * exposure.y + 0.5), uint(red.length() - 1))], 1u);
    atomicAdd(green[min(uint(rgb.g * exposure.z + 0.5), uint(green.length() - 1))], 1u);
    atomicAdd(blue[min(uint(rgb.b * exposure.w + 0.5), uint(blue.length() - 1))], 1u);
}
