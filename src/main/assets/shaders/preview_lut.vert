#version 300 es
// Preview quad: clip-space corners in, camera texture coordinates out. uCrop scales the
// coordinates about the centre (1,1 shows the whole frame); uTexMatrix is the SurfaceTexture's.
in vec2 aPosition;
in vec2 aTexCoord;
uniform mat4 uTexMatrix;
uniform vec2 uCrop;
out vec2 vTexCoord;
void main() {
    vec2 uv = (aTexCoord - 0.5) * uCrop + 0.5;
    vTexCoord = (uTexMatrix * vec4(uv, 0.0, 1.0)).xy;
    gl_Position = vec4(aPosition, 0.0, 1.0);
}
