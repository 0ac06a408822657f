/*
 * Draws a texture with a horizontal wave: the fragment shader shifts each pixel's sampling row by
 * a cosine of time plus its x position, so the image ripples up and down across its width. setup
 * registers an engine update handler that advances the static time field. bind converts that value
 * to radians and uploads it together with the matrix and sampler unit 0. link must run before bind
 * so the static uniform locations are set, and since time is static every instance shares the same
 * phase.
 */
package welladex.andengine.shaders;

import android.opengl.GLES20;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderFishHorizontal extends ShaderProgram {

	public static final String VERTEXSHADER = "" //
			+ "precision highp float;\n"
			+ "uniform mat4 u_modelViewProjectionMatrix;\n"
			+ "attribute vec4 a_position;\n" + "attribute vec2 a_textureCoordinates;\n"
			+ "varying vec2 v_textureCoordinates;\n" + "void main() {\n"
			+ "\tv_textureCoordinates = a_textureCoordinates;\n"
			+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" + "}";

	/**
	 * The vertical offset is at most ±0.05 in texture space, and its phase spans 5 radians across
	 * the width. At cx = 0.2 and time 0, cos(4.0) / 20 ≈ -0.033, so that pixel samples 0.033 lower
	 * in texture y. Offsets can push coordinates outside 0..1, where the texture's wrap mode
	 * decides what is read.
	 */
	public static final String FRAGMENTSHADER = "" //
			+ "precision highp float;\n"
			+ "uniform sampler2D u_texture_0;\n"
			+ "varying  vec2 v_textureCoordinates;\n" // varying
			+ "uniform vec2 resolution;\n" + "uniform float time;\n" + "uniform vec2 coorddivres;\n"
			+ "void main() {\n" + "  float cx=v_textureCoordinates.x;"
			+ "  float cy=v_textureCoordinates.y;"
			+ "  float cy1=cy+cos(time+(5.0*(1.0-cx)))/20.0;\n" + "   vec2 coords=vec2(cx,cy1);" + "\tvec4  col=texture2D(u_texture_0,coords);"
			+ "\tgl_FragColor = col; \n" + "}";

	private static final String UNIFORM_RESOLUTION = "resolution";
	private static final String UNIFORM_TIME = "time";
	private static final String UNIFORM_COORD_DIV_RES = "coorddivres";

	public static float scrWidth = 480, scrHeight = 800;

	/**
	 * Wave phase in degrees, shared by all instances and written by the update handler and
	 * setTime.
	 */
	public static float time = 0;

	public static float[] arr = new float[8];

	private static ShaderFishHorizontal instance;

	public static ShaderFishHorizontal getInstance() {
		if (instance == null)
			instance = new ShaderFishHorizontal();
		return instance;
	}

	public ShaderFishHorizontal() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	/**
	 * Each call registers another handler, so calling it twice doubles the speed of the wave.
	 */
	public void setup(LimitedFPSEngine pEngine, float screenWidth, float screenHeight) {
		ShaderFishHorizontal.scrWidth = screenWidth;
		ShaderFishHorizontal.scrHeight = screenHeight;

		pEngine.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Adds 250 degrees per second of frame time, and restarts from 0 once time reaches
				// 250000, about 1000 seconds later.
				time += pSecondsElapsed * 250;
				if (time >= 250000) {
					time = 0;
				}

			}

			@Override
			public void reset() {
			}
		});
	}

	/**
	 * Sets time to an absolute value rather than adding to it; the update handler keeps advancing
	 * from whatever is set here.
	 */
	public void setTime(float delta) {
		ShaderFishHorizontal.time = delta;
	}

	public void setup(float screenWidth, float screenHeight) {
		ShaderFishHorizontal.scrWidth = screenWidth;
		ShaderFishHorizontal.scrHeight = screenHeight;
	}

	/**
	 * Written by link and read by bind; they stay -1 until link runs. Only the matrix, sampler and
	 * time locations are looked up.
	 */
	public static int sUniformModelViewPositionMatrixLocation = -1;
	public static int sUniformTexture0Location = -1;
	public static int sUniformResolution = -1;
	public static int sUniformTime = -1;
	public static int sUniformCoordDivRes = -1;

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Must precede super.link, because attribute bindings apply only at the next link.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

		super.link(pGLState);

		ShaderFishHorizontal.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
		ShaderFishHorizontal.sUniformTexture0Location = this.getUniformLocation("u_texture_0");
		ShaderFishHorizontal.sUniformTime = this.getUniformLocation(UNIFORM_TIME);
	}

	int mCurrentWaveLength = 0;

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		/*
		 * Disable the vertex attribute at location 1 (color), which this
		 * shader doesn't use.
		 */
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.bind(pGLState, pVertexBufferObjectAttributes);

		GLES20.glUniformMatrix4fv(ShaderFishHorizontal.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);

		// u_texture_0 samples unit 0. At 250 degrees per second, the time uploaded next advances
		// the wave by about 4.36 radians per second.
		GLES20.glUniform1i(sUniformTexture0Location, 0);

		// time is in degrees; the shader expects radians
		GLES20.glUniform1f(sUniformTime, time * 3.1415927f / 180.0f);
	}

	@Override
	public void unbind(final GLState pGLState) throws ShaderProgramException {
		/*
		 * Enable the vertex attribute at location 1 (color) again.
		 */
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}

}
