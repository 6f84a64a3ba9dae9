#version 310 es
precision highp float;
precision highp int;
layout(local_size_x = 8, local_size_y = 8) in;
// The fusion map: a = the fused over the base brightness (times uFusionGain, scaled by factor),
// b = the base brightness; the b and a values are counted into 12 and 6 range bins.
uniform sampler2D InputBuffer;
uniform sampler2D BrBuffer;
uniform float uFusionGain;
uniform float factor;
uniform ivec2 outputSize;
layout(std430, binding = 1) buffer BHistogram {
    uint bCounts[12];
};
layout(std430, binding = 2) buffer AHistogram {
    uint aCounts[6];
};
layout(rgba8, binding = 0) writeonly uniform highp image2D outImage;
void main() {
    ivec2 p = ivec2(gl_GlobalInvocationID.xy);
    if (p.x >= outputSize.x || p.y >= outputSize.y) return;
    vec2 uv = (vec2(p) + 0.5) / vec2(outputSize);
    float fused = texture(InputBuffer, uv).r;
    float b = texture(BrBuffer, uv).r;
    float a = clamp(fused / max(b, 1e-4) * uFusionGain * factor, 0.0, 1.0);
    atomicAdd(bCounts[clamp(int(b * 12.0), 0, 11)], 1u);
    atomicAdd(aCounts[clamp(int(a * 6.0), 0, 5)], 1u);
    imageStore(outImage, p, vec4(a, b, 0.0, 1.0));
}
