// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
