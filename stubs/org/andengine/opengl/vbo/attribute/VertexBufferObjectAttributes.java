// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a plain holder; the stand-in keeps no vertex attributes.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
