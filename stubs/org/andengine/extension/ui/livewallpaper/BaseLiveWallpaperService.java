// Stand-in for AndEngine GLES2 live-wallpaper extension, which no registry serves: the wallpaper host
// that makes the engine, runs the game callbacks in AndEngine's order and draws frames on the main looper.
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseLiveWallpaperService extends WallpaperService {
	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}

	protected LimitedFPSEngine mEngine;
	private final GLState mGLState = new GLState();
	private boolean mGameCreated;

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
	}

	public abstract EngineOptions onCreateEngineOptions();

	public abstract LimitedFPSEngine onCreateEngine(EngineOptions pEngineOptions);

	public abstract void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException;

	public abstract void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException;

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException;

	public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	public void _onTouch(final MotionEvent pMotionEvent) {
	}

	public void _onOffsetsChanged(final float pXOffset, final float pYOffset, final float pXOffsetStep, final float pYOffsetStep, final int pXPixelOffset, final int pYPixelOffset) {
	}

	public LimitedFPSEngine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mEngine.getShaderProgramManager();
	}

	/**
	 * The three steps run back to back without waiting for any callback, unlike AndEngine, which
	 * starts each step from the previous step's callback. So onPopulateScene gets whatever scene
	 * the engine holds at that point, which is null if onCreateScene never called back.
	 */
	private void onCreateGame() throws IOException {
		this.onCreateResources(() -> { });
		this.onCreateScene(pScene -> this.mEngine.setScene(pScene));
		this.onPopulateScene(this.mEngine.getScene(), () -> this.mGameCreated = true);
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	private class LiveWallpaperEngine extends WallpaperService.Engine {
		/**
		 * In this stub, frames run as posts on the main looper and no GL context is created,
		 * unlike AndEngine's live wallpaper, which renders on a GL thread of its own.
		 */
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final Runnable mDrawFrame = new Runnable() {
			@Override
			public void run() {
				try {
					BaseLiveWallpaperService.this.mEngine.onDrawFrame(BaseLiveWallpaperService.this.mGLState);
				} catch (final InterruptedException e) {
					return;
				}
				LiveWallpaperEngine.this.mHandler.postDelayed(this, 1000 / BaseLiveWallpaperService.this.mEngine.getMaximumFramesPerSecond());
			}
		};

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			super.onSurfaceCreated(pSurfaceHolder);
			if (!BaseLiveWallpaperService.this.mGameCreated) {
				try {
					BaseLiveWallpaperService.this.onCreateGame();
				} catch (final IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pSurfaceHolder, final int pFormat, final int pWidth, final int pHeight) {
			super.onSurfaceChanged(pSurfaceHolder, pFormat, pWidth, pHeight);
			BaseLiveWallpaperService.this.mEngine.setSurfaceSize(pWidth, pHeight);
			BaseLiveWallpaperService.this.onSurfaceChanged(BaseLiveWallpaperService.this.mGLState, pWidth, pHeight);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			super.onVisibilityChanged(pVisible);
			this.mHandler.removeCallbacks(this.mDrawFrame);
			if (pVisible) {
				this.mHandler.post(this.mDrawFrame);
			}
		}

		@Override
		public void onSurfaceDestroyed(final SurfaceHolder pSurfaceHolder) {
			this.mHandler.removeCallbacks(this.mDrawFrame);
			super.onSurfaceDestroyed(pSurfaceHolder);
		}

		@Override
		public void onDestroy() {
			this.mHandler.removeCallbacks(this.mDrawFrame);
			super.onDestroy();
		}

		@Override
		public void onTouchEvent(final MotionEvent pMotionEvent) {
			BaseLiveWallpaperService.this._onTouch(pMotionEvent);
		}

		@Override
		public void onOffsetsChanged(final float pXOffset, final float pYOffset, final float pXOffsetStep, final float pYOffsetStep, final int pXPixelOffset, final int pYPixelOffset) {
			BaseLiveWallpaperService.this._onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
		}
	}
}
