#version 310 es
precision highp float;
precision highp int;
// Unpacks the half-size R, G1, G2, B merge back into a 16-bit RGGB mosaic of the sensor size.
#define WHITE_LEVEL 65535.0
#define BLACK_LEVEL 0.0
uniform sampler2D inTexture;
uniform sampler2D alignmentTexture;
uniform int yOffset;
in vec2 vUv;
out uint outValue;
void main() {
    ivec2 p = ivec2(gl_FragCoord.xy) + ivec2(0, yOffset);
    vec4 block = texelFetch(inTexture, p / 2, 0);
    int index = (p.y & 1) * 2 + (p.x & 1);
    float v = index == 0 ? block.r : index == 1 ? block.g : index == 2 ? block.b : block.a;
    outValue = uint(clamp(v * (WHITE_LEVEL - BLACK_LEVEL) + BLACK_LEVEL, 0.0, 65535.0));
}
