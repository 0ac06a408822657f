// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a plain holder; the stand-in keeps no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
