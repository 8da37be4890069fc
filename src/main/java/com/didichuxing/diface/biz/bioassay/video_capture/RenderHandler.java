/*
 * Runs GL drawing on its own thread, which callers drive through one shared lock. create starts
 * the thread and blocks until it signals that it is running. setupSurface hands over a shared EGL
 * context, a texture id and a window object, then blocks until the thread has built its EGL
 * surface. Each queueDraw stores a texture id and two matrices and bumps a pending-draw count that
 * the thread consumes. Callers write fields only under the lock; the thread copies them under the
 * lock and renders outside it, and release waits for the thread to tear EGL down.
 */
package com.didichuxing.diface.biz.bioassay.video_capture;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.didichuxing.dfbasesdk.utils.LogUtils;

/**
 * RenderHandler 是一个渲染线程，在该线程里进行 GL 绘制
 */
public final class RenderHandler implements Runnable {

    private static final boolean DEBUG = false;
    private static final String TAG = "RenderHandler";

    /**
     * 创建 RenderHandler
     */
    public static final RenderHandler create(final String name) {
        // The lock is taken before the thread starts, so run's first notifyAll cannot fire until
        // this wait has released the lock; an interrupt ends the wait silently.
        final RenderHandler handler = new RenderHandler();
        synchronized (handler.lock) {
            // A null or empty name falls back to TAG as the thread name.
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.lock.wait();
            } catch (final InterruptedException e) {
            }
        }

        return handler;
    }

    /**
     * Guards every field shared with the render thread and is the monitor for every wait and
     * notify here.
     */
    private final Object lock = new Object();
    private EGLContext eglContext;
    private int textureId = -1;
    private Object surface;
    /**
     * Two 16-float matrices back to back: the MVP matrix at offset 0 and the texture matrix at
     * offset 16.
     */
    private float[] matrices = new float[32];

    private boolean recordable;
    private boolean released;
    private boolean needsSetup;
    /**
     * Only the latest texture id and matrices are kept, so three queued draws render the most
     * recent values three times.
     */
    private int pendingDraws;

    private EGLBase eglBase;
    private EGLBase.EglSurface eglSurface;
    private GLDrawer2D drawer;
    /**
     * The render thread's private copy of matrices, taken under the lock so GL calls run without
     * holding it.
     */
    private final float[] drawMatrices = new float[32];

    public final void setupSurface(
        final EGLContext sharedContext,
        final int sharedTextureId,
        final Object surface,
        final boolean recordable
    ) {

        // The type check runs before the lock, so a wrong type throws even after release.
        if (!(surface instanceof Surface) &&
            !(surface instanceof SurfaceTexture) &&
            !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);
        synchronized (lock) {
            if (released) {
                return;
            }
            eglContext = sharedContext;
            textureId = sharedTextureId;
            this.surface = surface;
            this.recordable = recordable;
            needsSetup = true;
            Matrix.setIdentityM(matrices, 0);
            Matrix.setIdentityM(matrices, 16);
            lock.notifyAll();
            try {
                // The loop re-checks after each wakeup. The thread notifies at the end of initEgl
                // and keeps the lock until setup is done, so this returns only once EGL is ready,
                // released is set, or the thread is interrupted.
                while (needsSetup && !released) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final void drawIdentity() {
        // Passes the stored matrices, which queueDraw copies onto themselves, so the current
        // matrices are kept.
        queueDraw(textureId, matrices, null);
    }

    public final void drawTexture(final int textureId) {
        queueDraw(textureId, matrices, null);
    }

    public final void drawWithMatrix(final float[] mvpMatrix) {
        queueDraw(textureId, mvpMatrix, null);
    }

    public final void drawWithMatrices(final float[] mvpMatrix, final float[] texMatrix) {
        queueDraw(textureId, mvpMatrix, texMatrix);
    }

    public final void drawTextureWithMatrix(final int textureId, final float[] mvpMatrix) {
        queueDraw(textureId, mvpMatrix, null);
    }

    public final void queueDraw(final int textureId, final float[] mvpMatrix, final float[] texMatrix) {
        synchronized (lock) {
            if (released) {
                return;
            }
            this.textureId = textureId;
            // A null matrix, or one shorter than 16 floats, becomes identity; a 9-element array
            // yields an identity MVP.
            if ((mvpMatrix != null) && (mvpMatrix.length >= 16)) {
                System.arraycopy(mvpMatrix, 0, matrices, 0, 16);
            } else {
                Matrix.setIdentityM(matrices, 0);
            }
            if ((texMatrix != null) && (texMatrix.length >= 16)) {
                System.arraycopy(texMatrix, 0, matrices, 16, 16);
            } else {
                Matrix.setIdentityM(matrices, 16);
            }

            pendingDraws++;
            lock.notifyAll();
        }
    }

    public boolean isValid() {
        synchronized (lock) {
            // Non-Surface windows always count as valid; once initEgl nulls surface, this also
            // returns true.
            return !(surface instanceof Surface) || ((Surface) surface).isValid();
        }
    }

    public final void release() {
        synchronized (lock) {
            if (released) {
                return;
            }
            // Wakes the render loop, then waits for the notify run sends after releasing EGL.
            released = true;
            lock.notifyAll();
            try {
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    @Override
    public final void run() {
        try {
            synchronized (lock) {
                // Resets state at thread start; the notifyAll wakes the caller blocked in create.
                released = false;
                needsSetup = false;
                pendingDraws = 0;
                lock.notifyAll();
            }
            while (true) {
                boolean loop;
                int drawTextureId = -1;
                synchronized (lock) {
                    // Release is checked before setup, so a setup still pending at release is
                    // dropped.
                    if (released) {
                        break;
                    }
                    if (needsSetup) {
                        needsSetup = false;
                        initEgl();
                    }
                    loop = pendingDraws > 0;
                    if (loop) {
                        pendingDraws--;
                        drawTextureId = textureId;
                        System.arraycopy(matrices, 0, drawMatrices, 0, 32);
                    }
                }
                if (loop) {
                    // A draw is consumed but skipped when EGL is not set up or the texture id is
                    // still negative, as the initial -1 is.
                    if ((eglBase != null) && (drawTextureId >= 0)) {
                        eglSurface.makeCurrent();

                        // clear screen with yellow color
                        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                        // setMatrix receives offset 16, the texture half, and draw receives the
                        // whole 32-float array.
                        drawer.setMatrix(drawMatrices, 16);
                        drawer.draw(drawTextureId, drawMatrices);
                        eglSurface.swap();
                    }
                } else {
                    synchronized (lock) {
                        try {
                            // Sleeps until queueDraw, setupSurface or release notifies; an
                            // interrupt ends the loop just as release does.
                            lock.wait();
                        } catch (final InterruptedException e) {
                            break;
                        }
                    }
                }
            }
            // Tears EGL down under the lock, then notifies so a caller waiting in release can
            // return.
            synchronized (lock) {
                released = true;
                releaseEgl();
                lock.notifyAll();
            }
        } catch (final Throwable e) {
            // Any failure is logged and marks the handler released, waking blocked setupSurface or
            // release callers.
            LogUtils.logStackTrace(e);
            synchronized (lock) {
                released = true;
                lock.notifyAll();
            }
        }
    }

    private final void initEgl() {
        // Existing EGL objects are released first, so a second setupSurface replaces the previous
        // surface.
        releaseEgl();
        eglBase = new EGLBase(eglContext, false, recordable);
        eglSurface = eglBase.createFromSurface(surface);
        eglSurface.makeCurrent();
        drawer = new GLDrawer2D();
        // The window object is not needed after the EGL surface has been created from it.
        surface = null;
        lock.notifyAll();
    }

    private final void releaseEgl() {
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }
}
