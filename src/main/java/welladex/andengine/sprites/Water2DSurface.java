/*
 * Runs a full-screen ripple distortion shader for AndEngine. Shared static fields hold the
 * animation clock, its speed and the screen size. setup registers an engine update handler that
 * advances the clock each frame, and the nested shader program reads these fields every time it is
 * bound. The program is a lazy singleton: link must run before bind, because bind uploads to
 * uniform locations that link caches in static fields, which start at -1.
 */
package welladex.andengine.sprites;

import android.opengl.GLES20;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class Water2DSurface {
	/**
	 * Eager singleton; it holds no instance state, since every value it uses is static.
	 */
	private static final Water2DSurface INSTANCE = new Water2DSurface();
	/**
	 * Animation clock in seconds scaled by speed, sent to the shader as time.x.
	 */
	public static float time = 0f;
	/**
	 * Sent as time.y, which scales both ripple radius and amplitude; at the default 0 the
	 * amplitude is 0, so the texture is sampled undistorted.
	 */
	public static float time2 = 0f;
	public static float speed = 0.5f;
	/**
	 * Screen size in pixels, sent with its halves as the resolution uniform.
	 */
	public static float scrWidth = 480;
	public static float scrHeight = 800;
	
	public static Water2DSurface getInstance(){
        return INSTANCE;
	}

	/**
	 * Must be called once per engine; each call registers another handler, and every extra handler
	 * advances time again.
	 */
	public void setup(LimitedFPSEngine pEngine){
		// Advance the shader time on every engine update
        pEngine.registerUpdateHandler(new IUpdateHandler(){
                @Override
                public void reset() { }
                @Override
                public void onUpdate(float pSecondsElapsed) {
                        // Example: speed 0.5 and a 0.02 s frame add 0.01 to time.
                        time += speed * pSecondsElapsed;
                }
        });
	}
	
	public WaterMaskEffectShaderProgram getShaderProgram(){
		return WaterMaskEffectShaderProgram.getInstance();
	}
	
    public static class WaterMaskEffectShaderProgram extends ShaderProgram{
        /**
         * Passes texture coordinates through and transforms positions by the model-view-projection
         * matrix.
         */
        public static final String VERTEXSHADER =
        "uniform mat4 u_modelViewProjectionMatrix;\n" +
        "attribute vec4 a_position;\n" +
        "attribute vec2 a_textureCoordinates;\n" +
        "varying vec2 v_textureCoordinates;\n" +
        "void main() {\n" +
                "\tv_textureCoordinates = a_textureCoordinates;\n" +
                "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" +
        "}";
        /**
         * Normalises the fragment position to the -1..1 range and shifts it by tPos. It then
         * offsets the sampling coordinate along the radial direction by a cosine of distance and
         * time. With 480x800, tap becomes (240,400), tap.x is 480-240=240, and tPos is (0,0).
         */
        public static final String FRAGMENTSHADER =
        "precision mediump float;\n" +
        "uniform sampler2D u_texture_0;\n" +
        "varying mediump vec2 v_textureCoordinates;\n" +
        "uniform vec4 resolution;\n" +
        "uniform vec2 time;\n" +
        "void main() {\n" +
	        "\tvec2 tap = resolution.zw;\n" +
	        "\ttap.x = resolution.x - tap.x;\n" +
	        "\tvec2 tPos = -1.0 + 2.0 * tap.xy / resolution.xy;\n" +
	        "\tvec2 cPos = -1.0 + 2.0 * gl_FragCoord.xy / resolution.xy;\n" +
	        "\tcPos = cPos + tPos;\n" +
	        "\tfloat cLength = length(cPos);\n" +
	        "\tfloat radius = 18.0 * time.y;\n" +
	        "\tfloat amplitude = 0.05 * time.y;\n" +
	        "\tvec2 uv = gl_FragCoord.xy/resolution.xy+(cPos/cLength)*cos(cLength*radius-time.x *4.0)*amplitude;\n" +
            "\tvec3 col = texture2D(u_texture_0,uv).xyz;\n" +
            "\tgl_FragColor = vec4(col,1.0); \n" +
        "}";

        private static WaterMaskEffectShaderProgram instance;
        /**
         * Lazily created and not synchronized, so it is meant to be called from the GL thread.
         */
        public static WaterMaskEffectShaderProgram getInstance(){
                if (instance == null){
                        instance = new WaterMaskEffectShaderProgram();
                }
                return instance;
        }

        private WaterMaskEffectShaderProgram() {
            super(VERTEXSHADER, FRAGMENTSHADER);
        }

        private static final String UNIFORM_TIME = "time";
        private static final String UNIFORM_RESOLUTION = "resolution";

        /**
         * Filled in by link; the value -1 means not yet linked, and GL ignores uniform uploads to
         * location -1.
         */
        public static int sUniformModelViewPositionMatrixLocation = -1;
        public static int sUniformTexture0Location = -1;
        public static int sUniformResolution = -1;
        public static int sUniformTime = -1;
        
        @Override
        protected void link(final GLState pGLState) throws ShaderProgramLinkException{
               // Attribute locations only take effect at the next link, so they are bound before
               // super.link to match AndEngine's vertex buffer layout.
               GLES20.glBindAttribLocation(mProgramID, ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION);
               GLES20.glBindAttribLocation(mProgramID, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);
               super.link(pGLState);
               // Uniform locations are only valid after a successful link, so they are read after
               // super.link.
               sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
               sUniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
               sUniformTime = this.getUniformLocation(UNIFORM_TIME);
               sUniformResolution = this.getUniformLocation(UNIFORM_RESOLUTION);
        }
        
        @Override
        public void bind(final GLState pGLState,final VertexBufferObjectAttributes pVertexBufferObjectAttributes){
        	// The shader declares no colour attribute, so the colour array is switched off before
        	// the base bind and turned back on in unbind for programs that use it.
        	GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
        	
        	super.bind(pGLState, pVertexBufferObjectAttributes);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniformMatrix4fv(sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
            // Points the sampler at texture unit 0, the unit made active just above.
            GLES20.glUniform1i(sUniformTexture0Location, 0);
            // Read on every bind, so changes to time and time2 show up on the next draw.
            GLES20.glUniform2f(sUniformTime, time,time2);
            // The halves of width and height fill zw, which the fragment shader reads as its tap
            // point.
            GLES20.glUniform4f(sUniformResolution, scrWidth,scrHeight,scrWidth/2,scrHeight/2);
        }
        
        @Override
        public void unbind(final GLState pGLState) throws ShaderProgramException{
               GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
               super.unbind(pGLState);
        }
	}

}
