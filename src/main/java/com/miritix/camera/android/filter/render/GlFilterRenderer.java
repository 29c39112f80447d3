/*
 * Wraps a GLSurfaceView so that an image filter can be drawn through OpenGL ES 2.0, with the
 * drawing itself supplied by a subclass's BaseRenderer. The outer class checks for ES 2.0 support,
 * builds the renderer once in its constructor, attaches it to a view, and forwards filter changes
 * and redraw requests to it. Filter changes travel as tasks on the renderer's runOnDraw queue, so
 * their GL work happens on the render thread and not on the caller's thread; teardown is also
 * queued through the view. BaseRenderer owns the vertex and texture coordinate buffers and caches
 * the device's maximum texture size in the default shared preferences.
 */
package com.miritix.camera.android.filter.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.utils.Rotation;
import com.miritix.camera.android.filter.utils.TextureRotationUtil;
import com.cyranex.android.MyApplication;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GlFilterRenderer<T extends GlFilterRenderer.BaseRenderer> {
   /**
    * Holds the last filter passed to setFilter. It is never cleared, so once set it keeps
    * replacing activeFilter on every applyFilter call.
    */
   private GPUImageFilter pendingFilter;
   protected boolean keepAspect;
   protected GlFilterRenderer.ScaleType scaleType;
   protected GPUImageFilter activeFilter;
   protected GLSurfaceView glView;
   protected T renderer;

   public GlFilterRenderer(Context context, boolean keepAspect) {
      this.scaleType = GlFilterRenderer.ScaleType.CENTER_CROP;
      // Throws before anything other than scaleType is assigned, so callers must be ready to catch
      // IllegalStateException on devices without ES 2.0.
      if (!this.isGlEs2Supported(context)) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
      } else {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.keepAspect = keepAspect;
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.activeFilter = new GPUImageFilter();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // createRenderer runs inside this constructor, after keepAspect and activeFilter are
         // assigned but before any subclass field initializers have run, so an override can rely
         // only on state set here.
         this.renderer = this.createRenderer(context);
      }
   }

   private boolean isGlEs2Supported(Context context) {
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // Reads the GL ES version the device declares instead of creating a context, so the check
      // works before any surface exists.
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // 0x20000 is OpenGL ES 2.0
      return configurationInfo.reqGlEsVersion >= 131072;
   }

   public void setGLSurfaceView(GLSurfaceView view) {
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // Defaults to on-demand rendering, where frames are drawn only when requestRender is called.
      this.setGLSurfaceView(view, false);
   }

   public void setGLSurfaceView(GLSurfaceView view, boolean background) {
      this.glView = view;
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // The client version and the config chooser are set before setRenderer because GLSurfaceView
      // rejects them once a renderer is attached, and setRenderMode is only allowed after it.
      this.glView.setEGLContextClientVersion(2);
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil, matching the
      // RGBA_8888 surface format set next.
      this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      this.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
      this.glView.setRenderer(this.renderer);
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      if (background) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // With background true, every frame is redrawn without waiting for requestRender.
         this.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
      } else {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      }

      // Forces one first frame even in on-demand mode.
      this.glView.requestRender();
   }

   public void requestRender() {
      // Does nothing until a view has been attached, so filters can be set before
      // setGLSurfaceView.
      if (this.glView != null) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.glView.requestRender();
      }

   }

   public void setFilter(GPUImageFilter filter, boolean i) {
      this.pendingFilter = filter;
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // Always passes true, so the renderer receives null as the filter to keep, and the previous
      // filter is destroyed when the swap runs.
      this.applyFilter(true);
   }

   private void applyFilter(boolean forceReset) {
      if (this.pendingFilter != null) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.activeFilter = this.pendingFilter;
      }

      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      // activeFilter changes at once, but the drawn filter changes only when the queued swap task
      // is drained from runOnDraw.
      this.renderer.setFilterInternal(this.activeFilter, forceReset ? null : this.pendingFilter);
      this.requestRender();
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
   }

   public void destroy() {
      MyApplication.screenState = 2;
      MyApplication.screenMode = 3;
      if (this.glView != null) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // queueEvent runs onDestroy on the render thread, where the filter's GL objects can be
         // released while their context is current; nothing happens if no view was ever attached.
         this.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               if (GlFilterRenderer.this.renderer != null) {
                  MyApplication.screenState = 2;
                  MyApplication.screenMode = 3;
                  GlFilterRenderer.this.renderer.onDestroy();
               }

            }
         });
      }

   }

   public abstract T createRenderer(Context context);

   public static enum ScaleType {
      CENTER_INSIDE,
      CENTER_CROP,
      FIT_CENTER;
   }

   public abstract static class BaseRenderer implements GLSurfaceView.Renderer {
      /**
       * Four (x, y) corners of the full clip-space square from -1 to 1, in the order bottom-left,
       * bottom-right, top-left, top-right.
       */
      public static final float[] CUBE_VERTICES = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
      protected int outputWidth;
      protected int outputHeight;
      protected GlFilterRenderer.ScaleType scaleType;
      protected GPUImageFilter filter;
      protected boolean useFilterCache;
      protected final Queue<Runnable> runOnDraw;
      protected final Queue<Runnable> runOnSetup;
      /** Drained after each frame is drawn. */
      protected final Queue<Runnable> runOnDrawEndQueue = new LinkedList<>();
      /** The quad drawn when the image fills the output. */
      protected float[] cube = CUBE_VERTICES;
      protected boolean skipFrame, skipFrameAfterResize, skipDraw, drawSuspended;
      protected Rotation rotation;
      protected boolean flipHorizontal;
      protected boolean flipVertical;
      protected final FloatBuffer cubeBuffer;
      protected final FloatBuffer textureBuffer;
      protected final FloatBuffer flippedTextureBuffer;
      protected boolean needsDraw = false;
      protected boolean sizeChanged = false;
      /**
       * Set in setFilterInternal to the value of useFilterCache each time a filter is swapped in.
       */
      protected boolean filterSwapped = false;
      protected final Object lock = new Object();

      public BaseRenderer(GPUImageFilter filter, boolean useFilterCache) {
         this.scaleType = GlFilterRenderer.ScaleType.CENTER_CROP;
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.filter = filter;
         this.useFilterCache = useFilterCache;
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.runOnDraw = new LinkedList<>();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.runOnSetup = new LinkedList<>();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // Four bytes per float in a direct, native-order buffer, the layout that GL vertex
         // attribute pointers read. position(0) rewinds after the put so reads start at the first
         // vertex.
         this.cubeBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         ((Buffer)this.cubeBuffer.put(CUBE_VERTICES)).position(0);
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // Left empty here; the setRotationFlip call below fills both texture buffers.
         this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.flippedTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // Calls updateTextureBuffer from this constructor, before subclass fields are
         // initialized.
         this.setRotationFlip(Rotation.NORMAL, false, false);
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
      }

      /**
       * Called from onSurfaceCreated because glGetIntegerv needs a current GL context. A stored
       * nonzero value skips the query entirely. A result under 2048 is not stored, so the query
       * repeats on the next surface creation; for example, 4096 is saved but 1024 is not.
       */
      public static void loadMaxTextureSize() {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         int size = getMaxTextureSize();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         if (size == 0) {
            try {
               IntBuffer buffer = IntBuffer.allocate(1);
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
               ((Buffer)buffer).position(0);
               size = buffer.get();
            } catch (Throwable e) {
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
            }

            if (size >= 2048) {
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               SharedPreferences preferences = getPreferences();
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               preferences.edit().putInt("max_texture_size", size).apply();
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
            }
         }

      }

      public static int getMaxTextureSize() {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         SharedPreferences preferences = getPreferences();
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         // A result of 0 means no size has been stored yet.
         return preferences.getInt("max_texture_size", 0);
      }

      private static SharedPreferences getPreferences() {
         return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
      }

      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         loadMaxTextureSize();
      }

      public void onDestroy() {
         this.filter.destroy();
      }

      /**
       * Holds the queue's monitor for the whole drain, so runOnDraw callers on other threads block
       * until every task has run. A task that the draining thread adds to the same queue is also
       * run in this pass.
       */
      protected void runAll(Queue<Runnable> queue) {
         synchronized(queue) {
            MyApplication.screenState = 2;
            MyApplication.screenMode = 3;
            while(!queue.isEmpty()) {
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               queue.poll().run();
            }
         }
      }

      /**
       * The swap runs only when runOnDraw is drained, and that must happen on the GL thread
       * because the task initialises a filter and binds its program.
       */
      public void setFilterInternal(final GPUImageFilter filter, final GPUImageFilter oldFilter) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.runOnDraw(new Runnable() {
            @Override
            public void run() {
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               // Marks the swap only when the filter cache is in use.
               GlFilterRenderer.BaseRenderer.this.filterSwapped = GlFilterRenderer.BaseRenderer.this.useFilterCache;
               GPUImageFilter old = GlFilterRenderer.BaseRenderer.this.filter;
               GlFilterRenderer.BaseRenderer.this.filter = filter;
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               // The previous filter is destroyed unless it is the oldFilter passed in. When it is
               // a group, oldFilter is removed from it before the group is destroyed.
               if (old != null && old != oldFilter) {
                  MyApplication.screenState = 2;
                  MyApplication.screenMode = 3;
                  if (old instanceof GPUImageFilterGroup) {
                     MyApplication.screenState = 2;
                     MyApplication.screenMode = 3;
                     ((GPUImageFilterGroup)old).removeFilter(oldFilter);
                  }

                  old.destroy();
               }

               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               // init comes before glUseProgram so that the program exists before it is bound.
               GlFilterRenderer.BaseRenderer.this.filter.init();
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               GLES20.glUseProgram(GlFilterRenderer.BaseRenderer.this.filter.getProgram());
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               GlFilterRenderer.BaseRenderer.this.filter.onOutputSizeChanged(GlFilterRenderer.BaseRenderer.this.outputWidth, GlFilterRenderer.BaseRenderer.this.outputHeight);
               MyApplication.screenState = 2;
               MyApplication.screenMode = 3;
               // The camera size is also set to the output dimensions, so the filter receives the
               // same width and height for both.
               GlFilterRenderer.BaseRenderer.this.filter.onCameraSizeChanged(GlFilterRenderer.BaseRenderer.this.outputWidth, GlFilterRenderer.BaseRenderer.this.outputHeight);
            }
         });
      }

      public void setScaleType(GlFilterRenderer.ScaleType scaleType) {
         MyApplication.screenState = 2;
         MyApplication.screenMode = 3;
         this.scaleType = scaleType;
      }

      public void setRotation(Rotation rotation) {
         this.rotation = rotation;
         // Rebuilds both texture buffers immediately, so no other call is needed for the new
         // rotation to be used.
         this.updateTextureBuffer();
      }

      public void setRotationFlip(Rotation rotation, boolean horizontalFlip, boolean verticalFlip) {
         this.flipHorizontal = horizontalFlip;
         this.flipVertical = verticalFlip;
         // The flip flags are stored before setRotation because updateTextureBuffer reads them.
         this.setRotation(rotation);
      }

      /**
       * The flipped buffer holds the same coordinates mirrored vertically.
       */
      protected void updateTextureBuffer() {
         ((Buffer)this.textureBuffer).clear();
         ((Buffer)this.textureBuffer.put(TextureRotationUtil.getRotation(this.rotation, this.flipHorizontal, this.flipVertical))).position(0);
         ((Buffer)this.flippedTextureBuffer).clear();
         ((Buffer)this.flippedTextureBuffer.put(TextureRotationUtil.getRotation(this.rotation, this.flipHorizontal, !this.flipVertical))).position(0);
      }

      /** Fits cubeBuffer and textureBuffer to the image and output sizes. */
      protected abstract void adjustImageScaling();

      /** Runs the tasks queued for GL set-up; needs the GL context current. */
      protected void initGlState() {
         this.runAll(this.runOnSetup);
      }

      public void release() {
         // Does the same as onDestroy, which destroys only the current filter.
         this.onDestroy();
      }

      /**
       * A texture coordinate of 0 moves in by distance, any other moves back from 1 by it.
       */
      protected float addDistance(float coordinate, float distance) {
         // For example, addDistance(0, 0.1) gives 0.1 and addDistance(1, 0.1) gives 0.9, pulling
         // either edge inward by the same amount.
         return coordinate == 0.0F ? distance : 1.0F - distance;
      }

      public void runOnDraw(Runnable runnable) {
         synchronized(this.runOnDraw) {
            // Locks the same queue monitor as runAll, so adds from other threads are ordered
            // against a drain on the GL thread.
            this.runOnDraw.add(runnable);
         }
      }

      protected float flipCoordinate(float flip, float coordinate) {
         // flip is a float used as a flag, and any nonzero value mirrors. For example,
         // flipCoordinate(1, 0.25) gives 0.75, while flipCoordinate(0, 0.25) returns 0.25
         // unchanged.
         return flip != 0.0F ? 1.0F - coordinate : coordinate;
      }
   }
}
