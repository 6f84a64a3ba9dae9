#version 310 es
// Fullscreen triangle strip from gl_VertexID: (0,0) (1,0) (0,1) (1,1); no vertex attributes.
out vec2 vUv;
void main() {
    vec2 p = vec2(float(gl_VertexID & 1), float(gl_VertexID >> 1));
    vUv = p;
    gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);
}
