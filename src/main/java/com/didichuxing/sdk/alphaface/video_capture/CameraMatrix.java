/*
 * Draws an external OES texture, such as a camera frame, onto a full-screen quad with OpenGL ES
 * 2.0. The constructor compiles and links both shaders and copies the quad's vertices, texture
 * coordinates and index list into direct buffers, so it needs a thread with a current GL context,
 * as draw does. Each draw binds the texture to unit 0, feeds the position and texture-coordinate
 * attributes, and renders two indexed triangles. The texture coordinates are recomputed from the
 * mvp matrix on every call before they are sent.
 */
package com.didichuxing.sdk.alphaface.video_capture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class CameraMatrix {

    public boolean isDraw = false;

    static float[] VERTEX_COORDS = {
            -1.0f, 1.0f,   // 0 lt topleft
            -1.0f, -1.0f,   // 1 lb bottomleft
            1.0f, -1.0f,   // 2 rb bottomright
            1.0f, 1.0f,    // 3 rt topright
    };
    /**
     * Texture coordinates paired with the vertices above in order, so topleft samples (0,1),
     * bottomleft (1,1), bottomright (1,0) and topright (0,0).
     */
    static float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };
    static float[] PLANE_POINTS = {
            0.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f,
    };
    /**
     * Two triangles over the corner indices: 0-1-2 (topleft, bottomleft, bottomright) and 0-2-3
     * (topleft, bottomright, topright).
     */
    private short DRAW_ORDER[] = {0, 1, 2, 0, 2, 3};

    private final String VERTEX_SHADER =
            "attribute vec4 vPosition;" +
            "attribute vec2 inputTextureCoordinate;" +
            "varying vec2 textureCoordinate;" +
            "void main()" +
            "{"+
            "gl_Position = vPosition; " +
            "gl_PointSize = 10.0;"+
            "textureCoordinate = inputTextureCoordinate;" +
            "}";

    /**
     * samplerExternalOES with the GL_OES_EGL_image_external extension is needed because the bound
     * texture uses the GL_TEXTURE_EXTERNAL_OES target, which a plain sampler2D cannot read.
     */
    private final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"+
                    "precision mediump float;" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES s_texture;\n" +
                    "void main() {" +
                    "  gl_FragColor = texture2D( s_texture, textureCoordinate );\n" +
                    "}";

    private final int program;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private FloatBuffer textureBuffer;

    /**
     * Bytes between consecutive vertices: 2 floats of 4 bytes each, so 8.
     */
    private final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;
    private static final int COORDS_PER_VERTEX = 2;

    private final int VERTEX_COUNT = PLANE_POINTS.length / 3;
    private int textureId;
    
    public CameraMatrix(int texture) {
        this.textureId = texture;
        vertexBuffer = createFloatBuffer(VERTEX_COORDS);
        drawListBuffer = createShortBuffer(DRAW_ORDER);
        textureBuffer = createFloatBuffer(TEXTURE_COORDS);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER,
                VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER,
                FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    public void draw(float[] mvp) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, VERTEX_STRIDE, vertexBuffer);
        int texCoorHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(texCoorHandle);
        // The buffer is cleared and refilled on each draw so the coordinates follow the current
        // mvp. It is then rewound to 0 because glVertexAttribPointer reads from the buffer's
        // position.
        textureBuffer.clear();
        textureBuffer.put(transformCoords(TEXTURE_COORDS, mvp));
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoorHandle, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, DRAW_ORDER.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoorHandle);
    }

    /**
     * Multiplies each (s, t) pair, taken as the vector (s, t, 0, 1), by mvp. Only the resulting x
     * is kept as the new s, while t is copied unchanged; with an identity mvp the output equals
     * the input.
     */
    private float[] transformCoords(float[] buffer, float[] mvp) {
        float[] out = new float[buffer.length];
        for (int i = 0; i < buffer.length; i += 2) {
            float row[] = new float[4];
            float rt[] = new float[4];
            row[0] = buffer[i];
            row[1] = buffer[i + 1];
            row[2] = 0;
            row[3] = 1;
            Matrix.multiplyMV(rt, 0, mvp, 0, row, 0);
            out[i] = rt[0];
            out[i + 1] = buffer[i + 1];
        }

        return out;
    }

    private int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private IntBuffer createIntBuffer(int []inputBuffer)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(inputBuffer.length * 4 );
        buffer.order( ByteOrder.nativeOrder() );
        IntBuffer outBuffer = buffer.asIntBuffer();
        outBuffer.put(inputBuffer);
        outBuffer.position(0);
        return outBuffer;
    }

    public FloatBuffer createFloatBuffer(float []inputBuffer)
    {
        // Direct, native-order storage lets GL read the floats in place, and the position is reset
        // to 0 so reading starts at the first value.
        ByteBuffer buffer = ByteBuffer.allocateDirect(inputBuffer.length * 4 );
        buffer.order( ByteOrder.nativeOrder() );
        FloatBuffer outBuffer = buffer.asFloatBuffer();
        outBuffer.put(inputBuffer);
        outBuffer.position(0);
        return outBuffer;
    }

    private ShortBuffer createShortBuffer(short []inputBuffer)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(inputBuffer.length * 2 );
        buffer.order( ByteOrder.nativeOrder() );
        ShortBuffer outBuffer = buffer.asShortBuffer();
        outBuffer.put(inputBuffer);
        outBuffer.position(0);
        return outBuffer;
    }

    private ByteBuffer createByteBuffer(Byte []inputBuffer)
    {
        ByteBuffer outBuffer = ByteBuffer.allocateDirect(inputBuffer.length);
        outBuffer.position(0);
        return outBuffer;
    }
}
