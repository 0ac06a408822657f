// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a plain holder; textures load themselves at once.
package org.andengine.opengl.texture;

public class TextureManager {
}
