/*
 * Draws a textured sprite with an animated caustic-light overlay. The fragment shader lightens the
 * base texture toward white by an amount read from a 4x4 atlas of mask frames held in a second
 * texture. On each bind, a time value derived from the system uptime picks the current and next
 * atlas tile, the color channel to read from each, and the blend fraction between them. These are
 * uploaded as uniforms alongside the matrix and the sampler units. link must run before bind so
 * the static uniform locations are filled, and setMask must have supplied the mask on the instance
 * returned by getInstance.
 */
package welladex.andengine.shaders;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.FloatMath;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderCaustic extends ShaderProgram {

	/**
	 * Maps the full 0..1 texture coordinate range onto one quarter-by-quarter tile of the mask,
	 * with fNm giving the current tile and fNp the next as whole column and row numbers 0..3. With
	 * fNm = (1, 2), a coordinate of (0.5, 0.5) becomes (0.375, 0.625).
	 */
	public static final String VERTEXSHADER = "" //
			+ "precision highp float;\n"
			+ "uniform mat4 u_modelViewProjectionMatrix;\n"
			+ "attribute vec4 a_position;\n"
			+ "attribute vec2 a_textureCoordinates;\n"
			+ "varying vec2 v_textureCoordinates;\n  "
			+ "varying vec2 vOverTexCoord;\n"
			+ "  varying vec2 vOverlNextTexCoord;\n" // additional texture
			// coordinates for the mask
			+ "    uniform vec2 fNm;\n" + "    uniform vec2 fNp;\n" + "void main() {\n"
			+ "\tv_textureCoordinates = a_textureCoordinates;\n"
			+ "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n"
			+ " vOverTexCoord = vec2(a_textureCoordinates.x / 4.0 + fNm.x / 4.0, a_textureCoordinates.y / 4.0 + fNm.y / 4.0);\n"
			+ "  vOverlNextTexCoord = vec2(a_textureCoordinates.x / 4.0 + fNp.x / 4.0, a_textureCoordinates.y / 4.0 + fNp.y / 4.0);\n"
			+ "}";

	/**
	 * Reads the red, green or blue channel (index 0, 1 or 2) from each mask tile and blends the
	 * two readings by mixpercentage. The result moves the base color toward white: 0 keeps the
	 * base texel and 1 gives pure white. Output alpha is always 1.0, so the base texture's
	 * transparency is not carried through.
	 */
	public static final String FRAGMENTSHADER = "" //
			+ "precision highp float;\n"
			+ "uniform sampler2D u_texture_0;\n"
			+ "uniform sampler2D u_texture_1;\n"
			+ "varying  vec2 v_textureCoordinates;\n"
			+ "uniform float curcolor;\n"
			+ "uniform float nextcolor;\n"
			+ "uniform float mixpercentage;\n"
			+
			// Input from vertex shader
			"  varying vec2 vOverTexCoord;\n  varying vec2 vOverlNextTexCoord;\n"
			+ "float extractrgb(vec4 color, float comp) {\n\n  float result;\n\n  if (comp == 0.0) result = color.r;\n\n  if (comp == 1.0) result = color.g;\n\n  if (comp == 2.0) result = color.b;\n\n  return result;\n\n}\n"
			+ "void main() {\n"
			+ "   vec2 coords=v_textureCoordinates;"
			+ "\tvec4  basecol=texture2D(u_texture_0,coords);"
			+ "\tvec4  curmask=texture2D(u_texture_1,vOverTexCoord);"
			+ "\tvec4  nextmask=texture2D(u_texture_1,vOverlNextTexCoord);"
			+ "\tfloat overlay = mix(extractrgb(curmask, curcolor), extractrgb(nextmask, nextcolor),mixpercentage);\n"
			+ "   vec3 caucol= vec3(1.0, 1.0, 1.0);\n" + "\t vec3 combined = mix(basecol.rgb, caucol, overlay );\n"
			+ "\t gl_FragColor = vec4(combined, 1.0 );\n" + "}";

	/**
	 * Screen size stored by either setup overload; being static, it is shared by every instance.
	 */
	public static float scrWidth = 480, scrHeight = 800;

	public static float time = 0;

	public static float[] arr = new float[8];

	/**
	 * Mask atlas that bind attaches to texture unit 1; bind reads it from the getInstance()
	 * object, not from the instance being bound.
	 */
	public ITexture maskTexture;

	/**
	 * Channel indices (0..2) and blend fraction that the update handler registered in setup
	 * advances.
	 */
	private int curcolor = 0;
	private int nextcolor = 1;
	private float mixpercentage = 0.1f;

	private static ShaderCaustic instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ShaderCaustic getInstance() {
		if (instance == null)
			instance = new ShaderCaustic();
		return instance;
	}

	public ShaderCaustic() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	/**
	 * Each call registers another handler, so calling it twice advances the blend twice per frame.
	 */
	public void setup(LimitedFPSEngine pEngine, float screenWidth, float screenHeight) {
		ShaderCaustic.scrWidth = screenWidth;
		ShaderCaustic.scrHeight = screenHeight;

		pEngine.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Advance the blend and move on to the next color channels
				// once the blend is complete
				mixpercentage += pSecondsElapsed;
				// Once the blend passes 0.99 it restarts at 0 and both channel indices step
				// forward, wrapping 2 to 0. With curcolor 2 and nextcolor 0 the pair becomes 0 and
				// 1, so nextcolor stays one channel ahead. A full blend takes about one second of
				// elapsed time.
				if (mixpercentage > 0.99f) {
					mixpercentage = 0;
					curcolor++;
					nextcolor++;
					if (nextcolor > 2)
						nextcolor = 0;
					if (curcolor > 2)
						curcolor = 0;
				}
			}

			@Override
			public void reset() {
			}
		});
	}

	/**
	 * Stores only the screen size, without registering an update handler.
	 */
	public void setup(float screenWidth, float screenHeight) {
		ShaderCaustic.scrWidth = screenWidth;
		ShaderCaustic.scrHeight = screenHeight;
	}

	public void setMask(ITexture mask) {
		maskTexture = mask;
	}

	/**
	 * Filled by link and read by bind; being static, they hold the last linked program's
	 * locations. They stay -1 until link runs, and GL ignores uniform uploads to location -1.
	 */
	private static int sUniformModelViewPositionMatrixLocation = -1;
	private static int sUniformTexture0Location = -1;
	private static int sUniformTexture1Location = -1;
	private static int sUniformcurcolor = -1;
	private static int sUniformnextcolor = -1;
	private static int sUniformmixpercentage = -1;
	private static int sUniformfNm = -1;
	private static int sUniformfNp = -1;

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Attribute locations must be bound before linking, because glBindAttribLocation takes
		// effect only at the next link.
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
		GLES20.glBindAttribLocation(this.mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

		super.link(pGLState);

		ShaderCaustic.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
		sUniformTexture0Location = this.getUniformLocation("u_texture_0");
		sUniformTexture1Location = this.getUniformLocation("u_texture_1");
		sUniformcurcolor = this.getUniformLocation("curcolor");
		sUniformnextcolor = this.getUniformLocation("nextcolor");
		sUniformmixpercentage = this.getUniformLocation("mixpercentage");
		sUniformfNm = this.getUniformLocation("fNm");
		sUniformfNp = this.getUniformLocation("fNp");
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
		// Puts the mask on unit 1 to match the sampler value 1 uploaded below; throws
		// NullPointerException if setMask was never called on the shared instance.
		ShaderCaustic.getInstance().maskTexture.bind(pGLState, GLES20.GL_TEXTURE1);

		// Makes unit 0 the active texture unit again, so later texture binds target the base
		// texture's unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glUniformMatrix4fv(ShaderCaustic.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);

		GLES20.glUniform1i(sUniformTexture0Location, 0);
		GLES20.glUniform1i(sUniformTexture1Location, 1);
		// One time sample feeds every uniform below, so tile, channel and blend stay consistent
		// within a draw, and the next values use t + 1. At t = 37.25 the current tile is (1, 1)
		// and the next (2, 1), both read from channel 2 (blue), blended at 0.25.
		float shadertime = calcShaderTime();
		GLES20.glUniform1f(sUniformcurcolor, extractFCom(shadertime)); // curcolor

		GLES20.glUniform1f(sUniformnextcolor, extractFCom(shadertime + 1)); // nextcolor
		GLES20.glUniform1f(sUniformmixpercentage, extractBlendFt(shadertime)); // mixpercentage
		GLES20.glUniform2f(sUniformfNm, getTileX(shadertime), getTileY(shadertime)); // fNm

		GLES20.glUniform2f(sUniformfNp, getTileX(shadertime + 1), getTileY(shadertime + 1)); // fNp
	}

	// Animation position derived from the low 16 bits of the uptime in milliseconds
	private Float calcShaderTime() {
		// The low 16 bits of uptime give 0..65535 ms, so t rises from 0 to 816 (48 × 17) over
		// about 65.5 s, roughly 12.45 per second, then drops back to 0. Because 816 is 51 × 16 and
		// 51 is a multiple of 3, tile and channel continue across the wrap as if it had not
		// happened.
		float FPS = 48;
		float EF = 17;
		float STCYCLE = 65.535f;
		float t2 = FPS * ((0xFFFF & SystemClock.uptimeMillis()) / 1e3f);
		float t = EF * (t2 / STCYCLE);
		return t;
	}

	/**
	 * Fractional part of t, used as the blend between the current and next tile; 37.25 gives 0.25.
	 */
	private Float extractBlendFt(float t) {
		return t - FloatMath.floor(t);
	}

	/**
	 * Channel index 0..2 that changes every 16 units of t, once per pass through the 16 tiles;
	 * 37.25 gives floor(2.33) = 2. The result is always a whole number, which extractrgb in the
	 * shader compares exactly.
	 */
	private Float extractFCom(float t) {
		return FloatMath.floor(t / 16) % 3;
	}

	/**
	 * Column 0..3 of tile number floor(t) mod 16; 37 gives tile 5, column 1.
	 */
	private Float getTileX(float t) {
		return FloatMath.floor(t) % 16 % 4;
	}

	/**
	 * Row 0..3 of the same tile number, so tiles advance along a row before moving to the next; 37
	 * gives tile 5, row 1.
	 */
	private Float getTileY(float t) {
		return FloatMath.floor(FloatMath.floor(t) % 16 / 4);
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
