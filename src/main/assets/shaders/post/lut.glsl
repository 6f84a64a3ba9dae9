#version 310 es
precision highp float;
precision highp int;
precision highp sampler3D;
// The applied 3D LUT, mixed with the ungraded colour by uLutIntensity (as the preview does).
uniform sampler2D uInput;
uniform sampler3D uLut;
uniform float uLutIntensity;
in vec2 vUv;
out vec4 fragColor;
void main() {
    vec3 c = texture(uInput, vUv).rgb;
    vec3 graded = texture(uLut, clamp(c, 0.0, 1.0)).rgb;
    fragColor = vec4(mix(c, graded, uLutIntensity), 1.0);
}
