/*
 * Compiles a pass-through shader program and draws one texture over a quad given as two float
 * buffers. init builds the program and needs a current GL context; onDraw binds the texture to
 * unit 0 and draws a four-vertex triangle strip; destroy frees the program. The size fields and
 * intensity hold state that subclasses read.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Draws a texture unchanged onto the given quad. Filters with an effect extend it.
 */
public class GPUImageFilter {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private int program;
    private int attribPosition;
    private int attribTextureCoordinate;
    private int uniformTexture;
    /**
     * Set by onOutputSizeChanged; this class only stores them, for subclasses.
     */
    protected int outputWidth;
    protected int outputHeight;
    protected int cameraWidth;
    protected int cameraHeight;
    /** 0..1; used only by filters whose isSupportIntensity is true. */
    protected float intensity = 1.0f;

    /** Builds the program; needs the GL context current and is called again for a new context. */
    public void init() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only flags them; the program keeps them while they
        // stay attached.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // These names must match the shader sources above, or the lookups return -1.
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        // Compile status is not checked; a failed shader shows up as a failed link.
        return shader;
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
        // Zero marks the program as gone; init builds a new one.
        program = 0;
    }

    public int getProgram() {
        return program;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** The size of the image being drawn. */
    public void onCameraSizeChanged(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    /**
     * Draws the texture over the four x,y corners of cubeBuffer, a triangle strip, with the
     * matching corners of textureBuffer. Nothing is drawn while there is no texture (-1).
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (textureId == -1) {
            return;
        }
        GLES20.glUseProgram(program);
        ((Buffer) cubeBuffer).position(0);
        // Two floats per vertex, tightly packed; the pointer reads from the buffer's current
        // position, so both buffers are rewound first.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads texture unit 0, where the texture was just bound.
        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attribute arrays and texture are released after drawing, so the next filter starts
        // from a clean state.
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public boolean isSupportIntensity() {
        // Subclasses that use intensity return true.
        return false;
    }
}
