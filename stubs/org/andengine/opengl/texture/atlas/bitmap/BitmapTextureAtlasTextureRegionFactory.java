// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: regions of an atlas, sized as their asset images.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String assetPath = sAssetBasePath + pAssetPath;
		final BitmapTexture image;
		try {
			// Only the image's size is read, and no pixels are placed on the atlas here, unlike
			// AndEngine's factory, whose atlas writes the asset's pixels when it loads.
			image = new BitmapTexture(new TextureManager(), () -> pContext.getAssets().open(assetPath), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read the asset " + assetPath, e);
		}
		pBitmapTextureAtlas.addTextureAtlasSource(assetPath, pTextureX, pTextureY, image.getWidth(), image.getHeight());
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, image.getWidth(), image.getHeight());
	}
}
