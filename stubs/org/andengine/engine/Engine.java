// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: updates and draws the scene.
package org.andengine.engine;

import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
	private Scene mScene;
	private long mLastTick = -1;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mShaderProgramManager;
	}

	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mCamera.setSurfaceSize(0, 0, pSurfaceWidth, pSurfaceHeight);
	}

	/** One frame: the update, with the seconds since the last frame, then the draw. */
	public void onDrawFrame(final GLState pGLState) throws InterruptedException {
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (this.mLastTick < 0) ? 0 : (now - this.mLastTick) / 1000f;
		this.mLastTick = now;

		// In this stub the update runs inside the draw call on the same thread, unlike AndEngine,
		// which runs updates on its own update thread apart from drawing.
		for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(secondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(secondsElapsed);
		}
		this.mCamera.onUpdate(secondsElapsed);

		this.mCamera.onApplySceneMatrix(pGLState);
		if (this.mScene != null) {
			this.mScene.onDraw(pGLState, this.mCamera);
		}
		this.mCamera.onDrawHUD(pGLState);
	}
}
