/*
 * Makes a texture sway sideways like grass in wind. Each fragment samples at x shifted by cos(time
 * + 6·y)/20, so rows at different heights bend out of phase. time is a static counter in degrees.
 * The handler registered by the engine form of setup advances it, and bind converts it to radians
 * for the shader. link records only the matrix, texture and time uniform locations. bind sends all
 * three each time the program is bound.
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

public class ShaderWavingGrass extends ShaderProgram {
	/**
	 * Static, so every instance and the update handler share one screen size and one clock. The
	 * two setup methods overwrite the size; time only moves if the engine form of setup has run.
	 */
	public static float scrWidth=480f,scrHeight=800f,time=0;
	public static final String VERTEXSHADER =
			"precision highp float;" + "\n" +
				"uniform mat4 u_modelViewProjectionMatrix;" + "\n" +
				"attribute vec4 a_position;" + "\n" +
				"attribute vec2 a_textureCoordinates;" + "\n" +
				"varying vec2 v_textureCoordinates;" + "\n" +
				"void main() {" + "\n" +
			"\t" + "v_textureCoordinates = a_textureCoordinates;" + "\n" +
			"\t" + "gl_Position = u_modelViewProjectionMatrix * a_position;" + "\n" +
			"}";
	
	/**
	 * The shift is at most 1/20 = 0.05 of the texture's width. Example: at time 0 and cy 0 the
	 * sample moves by +0.05. At cy 0.25 the phase is 1.5, which gives about +0.0035.
	 */
	public static final String FRAGMENTSHADER = 
			"precision highp float;" + "\n" +
			"uniform sampler2D u_texture_0;" + "\n" +
			"varying  vec2 v_textureCoordinates;" + "\n" +
			"uniform vec2 resolution;" + "\n" +
			"uniform float time;" + "\n" +
			"uniform vec2 coorddivres;" + "\n" +
			"void main() {" + "\n" +
			"  float cx=v_textureCoordinates.x;" +
			"  float cy=v_textureCoordinates.y;" +
					"  float cx1=cx+cos(time+(6.0*cy))/20.0;" + "\n" +
			"   vec2 coords=vec2(cx1,cy);" +
			"\tvec4  col=texture2D(u_texture_0,coords);" +
			"\tgl_FragColor = col; \n" +
			"}";

	private static final String UNIFORM_RESOLUTION = "resolution";
	private static final String UNIFORM_COORD_DIV_RES = "coorddivres";
	private static final String UNIFORM_TIME = "time";
	
	public static int sUniformModelViewPositionMatrixLocation = -1;
    public static int sUniformTexture0Location = -1;
    public static int sUniformResolution = -1;
    public static int sUniformTime = -1;
    public static int sUniformCoordDivRes = -1;

	private static ShaderWavingGrass instance;
	
	public static float[] arr= new float[8];
	int mCurrentWaveLength=0;
	public static ShaderWavingGrass getInstance() {
		if (instance == null){
			instance = new ShaderWavingGrass();
		}
		return instance;
	}

	public ShaderWavingGrass() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	/**
	 * Each call registers another handler, so calling it twice advances time twice as fast.
	 */
	public void setup(LimitedFPSEngine pEngine,float width,float height) {
		scrWidth=width;
    	scrHeight=height;

		pEngine.registerUpdateHandler(new IUpdateHandler(){
				@Override
				public void reset() {
				}
	
				@Override
				public void onUpdate(float pSecondsElapsed) {
					// At 10 units per second the limit of 360000 is reached after 36000 seconds.
					// 360000 degrees is a whole number of turns, so resetting to 0 keeps the
					// wave's phase nearly continuous.
					time+=10*pSecondsElapsed;
					// wrap the time counter so it never grows without bound
					if (time>=360000f)
						time=0;
				}
	        }
		);
		
			
	}
	
	/**
	 * Stores the size only; no handler is registered, so time is left as it is.
	 */
	public void setup(float width,float height) {
		scrWidth=width;
    	scrHeight=height;
	}

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Binding with the library's own location constants keeps the slots in line with what the
		// base bind uses. Both bindings must come before super.link.
		GLES20.glBindAttribLocation(this.mProgramID,
				ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION,
				ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION_NAME);
        GLES20.glBindAttribLocation(this.mProgramID,
	        	ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION,
	        	ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION_NAME);

        super.link(pGLState);

        ShaderWavingGrass.sUniformModelViewPositionMatrixLocation = 
	    			this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX_NAME);
        ShaderWavingGrass.sUniformTexture0Location = getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
        
        // Of the custom uniforms, only time gets a location.
        ShaderWavingGrass.sUniformTime = getUniformLocation(UNIFORM_TIME);
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// The shader has no colour attribute, so the colour array is turned off before the base
		// bind.
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

        super.bind(pGLState, pVertexBufferObjectAttributes);

        GLES20.glUniformMatrix4fv(ShaderWavingGrass.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);

        GLES20.glUniform1i(ShaderWavingGrass.sUniformTexture0Location, 0);
        
        // time is passed to the shader in radians
        GLES20.glUniform1f(ShaderWavingGrass.sUniformTime,time*3.1415926535897932384626433832795f/180f);
        
	}

	@Override
	public void unbind(GLState pGLState) throws ShaderProgramException {
		// Turns the colour array back on for shaders drawn after this one.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}
}
