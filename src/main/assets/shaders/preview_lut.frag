#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// Camera frame through an optional 3D LUT, mixed with the original by uLutIntensity.
precision mediump float;
precision mediump sampler3D;
in vec2 vTexCoord;
uniform samplerExternalOES uCameraTex;
uniform sampler3D uLutTex;
uniform int uLutEnabled;
uniform float uLutIntensity;
out vec4 fragColor;
void main() {
    vec4 color = texture(uCameraTex, vTexCoord);
    if (uLutEnabled != 0) {
        vec3 graded = texture(uLutTex, clamp(color.rgb, 0.0, 1.0)).rgb;
        color.rgb = mix(color.rgb, graded, uLutIntensity);
    }
    fragColor = color;
}
