/*
 * Draws a full-screen texture with a circular ripple. The fragment shader samples the texture at
 * the fragment's screen position plus a small offset. The offset points along the direction from a
 * tap point and is scaled by a cosine wave, so concentric rings appear to move. time.y sets the
 * ring count and strength, and time.x sets the phase. getInstance keeps one shared program. link
 * fixes the attribute slots, then records the uniform locations in static fields. bind uploads
 * only the matrix and texture unit; the resolution and time locations are exposed as public
 * statics.
 */
package welladex.andengine.shaders;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderScreenRipple extends ShaderProgram {
	
	public static final String VERTEXSHADER =
			"precision highp float;"+"\n"+
			"uniform mat4 u_modelViewProjectionMatrix;"+"\n"+
			"attribute vec4 a_position;"+"\n"+
			"attribute vec2 a_textureCoordinates;"+"\n"+
			"varying vec2 v_textureCoordinates;"+"\n"+
			"void main() {"+"\n"+
				"\tv_textureCoordinates = a_textureCoordinates;"+"\n"+
				"\tgl_Position = u_modelViewProjectionMatrix * a_position;"+"\n"+
			"}";
	
	/**
	 * resolution.xy is the screen size and resolution.zw the tap point, whose x is mirrored.
	 * Example: on 480x800 with a tap at (120,200), tap.x becomes 360 and tPos is (0.5,-0.5). A
	 * time.y of 0 gives zero amplitude and leaves the image unchanged. A time.y of 1 gives radius
	 * 28 and an offset of at most 1% of the screen. Alpha is always written as 1.0.
	 */
	public static final String FRAGMENTSHADER = 
				"precision highp float;"+"\n"+
				"uniform sampler2D u_texture_0;"+"\n"+
				"varying  vec2 v_textureCoordinates;"+"\n"+
				 "uniform vec4 resolution;"+"\n"+
				 "uniform vec2 time;"+"\n"+
				 "void main() {"+"\n"+
				"\tvec2 tap = resolution.zw;"+"\n"+
				"\ttap.x = resolution.x - tap.x;"+"\n"+
				"\tvec2 tPos = -1.0 + 2.0 * tap.xy / resolution.xy;"+"\n"+
				"\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;"+"\n"+
				"\tcPos = cPos + tPos;"+"\n"+
				"\tfloat cLength = length(cPos);"+"\n"+
				"\tfloat radius = 28.0 * time.y;"+"\n"+
				"\tfloat amplitude = 0.01 * time.y;"+"\n"+

				"\tvec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*radius-time.x *4.0)*amplitude;"+"\n"+
				"\tvec3 col = texture2D(u_texture_0,uv).xyz;"+"\n"+
				"\tgl_FragColor = vec4(col,1.0); \n" +
				"}";

	
	private static final String UNIFORM_RESOLUTION = "resolution";
	private static final String UNIFORM_TIME = "time";
	
	public static int sUniformModelViewPositionMatrixLocation = -1;
    public static int sUniformTexture0Location = -1;
    public static int sUniformResolution = -1;
    public static int sUniformTime = -1;
	
	private static ShaderScreenRipple INSTANCE;
	public static ShaderScreenRipple getInstance() {
		if (INSTANCE == null){
			INSTANCE = new ShaderScreenRipple();
		}
		return INSTANCE;
	}

	private ShaderScreenRipple() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	@Override
	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		// Attribute locations must be bound before the program is linked to take effect, so these
		// calls come before super.link.
		GLES20.glBindAttribLocation(this.mProgramID, 0, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION_NAME);
        GLES20.glBindAttribLocation(this.mProgramID, 3, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION_NAME);

        super.link(pGLState);

        // Uniform locations exist only after linking, so they are queried here. They are stored in
        // static fields shared by every use of the class.
        ShaderScreenRipple.sUniformModelViewPositionMatrixLocation = 
        			this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX_NAME);
        ShaderScreenRipple.sUniformTexture0Location = getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
        
        ShaderScreenRipple.sUniformResolution = getUniformLocation(UNIFORM_RESOLUTION);
        ShaderScreenRipple.sUniformTime = getUniformLocation(UNIFORM_TIME);
	}

	@Override
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		// This shader declares no colour attribute, so the colour array is switched off before the
		// base class binds the vertex attributes.
		GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

        super.bind(pGLState, pVertexBufferObjectAttributes);

        GLES20.glUniformMatrix4fv(ShaderScreenRipple.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);

        // The sampler reads texture unit 0.
        GLES20.glUniform1i(ShaderScreenRipple.sUniformTexture0Location, 0);
	}

	@Override
	public void unbind(GLState pGLState) throws ShaderProgramException {
		// Turns the colour array back on for shaders drawn after this one.
		GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);

		super.unbind(pGLState);
	}
	
}
