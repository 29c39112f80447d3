/*
 * Draws one Bitmap through a GPU filter on a GLSurfaceView. ImageRenderer queues GL work (texture
 * upload, filter swap, texture delete) with runOnDraw; onDrawFrame drains that queue on the GL
 * thread, then draws the texture through the current filter using the vertex and
 * texture-coordinate buffers that adjustImageScaling fills for the chosen scale type.
 * ImageGLController plugs ImageRenderer into GLController and forwards image loads and scale-type
 * changes, and GPUImageView is a FrameLayout that hosts the surface view and can size it by aspect
 * ratio or by a forced size. imageWidth and imageHeight are written both on the caller thread in
 * loadBitmap and again on the GL thread, while outputWidth and outputHeight come from
 * onSurfaceChanged and feed both scaling and filter setup.
 */
package com.miritix.camera.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.gl.GLController;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;
import com.miritix.camera.android.filter.utils.TextureRotationUtil;
import com.miritix.camera.android.filter.utils.Utils;
import com.cyranex.android.MyApplication;
import com.cyranex.android.R;

import java.nio.Buffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageRenderer extends GLController.BaseRenderer {

    //用该Bitmap创建了一个纹理
    protected int textureId = -1;
    //该Bitmap的宽高
    private int imageWidth = 0;
    /**
     * Both stay 0 until loadBitmap runs; a zero width makes adjustImageScaling use ratios of 1,
     * and a zero width or height makes fitToSize fall back to the output size.
     */
    private int imageHeight = 0;

    /**
     * Subtracted from the bitmap width when the GL thread recomputes imageWidth, so 1 means one
     * column was dropped.
     */
    private int oddWidthCropped;//0:未裁剪  1:奇数宽度已裁掉一个像素
    /**按图片宽高比适配输出尺寸后的宽高*/
    private int displayWidth;
    /**
     * Passed to filter.onCameraSizeChanged by onSurfaceChanged and setFilterInternal; only
     * fitToSize writes these.
     */
    private int displayHeight;

    public ImageRenderer(final GPUImageFilter filter) {
        super(filter, false);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // Runs on the GL thread once the context exists, so filter.init and the GL state setup
        // must come after the base call here.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;super.onSurfaceCreated(gl, config);

        MyApplication.screenState = 2;MyApplication.screenMode = 3;int color = MyApplication.getApplication().getResources().getColor(R.color.edit_bg_color);
        // Each channel is scaled from 0–255 to 0–1 for glClearColor, e.g. a red of 128 becomes 128
        // / 255 ≈ 0.502.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float red = 1.0f * Color.red(color) / 255;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float green = 1.0f * Color.green(color) / 255;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float blue = 1.0f * Color.blue(color) / 255;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glClearColor(red, green, blue, 1);
        // Only one flat quad is drawn per frame, so depth testing is switched off.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;filter.init();
        MyApplication.screenState = 2;MyApplication.screenMode = 3;initGlState();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // The new surface size becomes the output size that adjustImageScaling and
        // setFilterInternal later read.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;outputWidth = width;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glUseProgram(filter.getProgram());
        // fitToSize must run before onCameraSizeChanged, because that call reads the displayWidth
        // and displayHeight it writes.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;fitToSize(width, height);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;filter.onOutputSizeChanged(width, height);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;filter.onCameraSizeChanged(displayWidth, displayHeight);

        MyApplication.screenState = 2;MyApplication.screenMode = 3;synchronized (lock) {
            // The buffers are rebuilt under lock, and skipFrameAfterResize copies drawSuspended so
            // that a suspended draw also drops the first frame after the resize.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;adjustImageScaling();
            MyApplication.screenState = 2;MyApplication.screenMode = 3;skipFrameAfterResize = drawSuspended;
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Pending queued work such as texture uploads and filter swaps runs before any drawing, so
        // a frame never draws with a half-applied change.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;runAll(runOnDraw);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;synchronized (lock) {
            // Only one flag is cleared per frame, skipFrame first; a skipped frame also returns
            // before runOnDrawEndQueue is drained.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;if (skipFrame) {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;skipFrame = false;
                return;
            } else if (skipFrameAfterResize) {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;skipFrameAfterResize = false;
                return;
            }
        }

        // skipDraw is set from drawSuspended whenever setFilterInternal swaps the filter.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;if (!skipDraw) {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Draws the current texture with the vertex and texture-coordinate buffers that
            // adjustImageScaling last filled.
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
        // Work queued for the end of a frame runs only after a frame that was not skipped.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;runAll(runOnDrawEndQueue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();MyApplication.screenState = 2;MyApplication.screenMode = 3;
        // The id is copied to a local and deleted only when it is not -1, then reset so a later
        // load creates a new texture.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;int textureId = this.textureId;
        if (textureId != -1) {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glDeleteTextures(1, new int[] {
                    textureId
            }, 0);
            this.textureId = -1;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }
    }

    public void deleteTexture() {
        // Deletion is queued onto the GL thread because GL calls need the context; afterwards
        // textureId is -1 until loadBitmap uploads again.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;runOnDraw(new Runnable() {
            @Override
            public void run() {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glDeleteTextures(1, new int[] {
                        textureId
                }, 0);
                textureId = -1;
            }
        });
    }

    /**
     * Sets the image on which the filter should be applied.
     *
     * @param bitmap the new image
     */
    public void loadBitmap(final Bitmap bitmap, final boolean recycle) {
        // The size is set at once on the caller thread, with an odd width trimmed by one, e.g.
        // 1081x1920 is stored as 1080x1920, and the upload is queued for the GL thread.
        if (bitmap == null || bitmap.isRecycled()) {//更新太快Bitmap已经销毁
            return;
        }
        MyApplication.screenState = 2;MyApplication.screenMode = 3;imageWidth = bitmap.getWidth();
        MyApplication.screenState = 2;MyApplication.screenMode = 3;imageHeight = bitmap.getHeight();

        //调整起始尺寸
        boolean oddWidth = false;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;if (bitmap.getWidth() % 2 == 1) {
            oddWidth = true;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;imageWidth -= 1;
        }

        final boolean finalOddWidth = oddWidth;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again because the bitmap may be recycled between queuing and running on
                // the GL thread.
                MyApplication.screenState = 2;MyApplication.screenMode = 3;if (bitmap == null || bitmap.isRecycled()) {//更新太快Bitmap已经销毁
                    return;
                }

                MyApplication.screenState = 2;MyApplication.screenMode = 3;try {
                    Bitmap newBitmap = null;
                    // For an odd width the bitmap is drawn into a copy one pixel narrower, so its
                    // rightmost column falls outside the canvas and is dropped, e.g. 1081 wide
                    // becomes 1080.
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;if (finalOddWidth) {
                        //创建一个宽度少一像素的Bitmap
                        MyApplication.screenState = 2;MyApplication.screenMode = 3;newBitmap = Bitmap.createBitmap(bitmap.getWidth() - 1,
                                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(newBitmap);
                        MyApplication.screenState = 2;MyApplication.screenMode = 3;canvas.drawARGB(0, 0, 0, 0);//透明背景填充
                        MyApplication.screenState = 2;MyApplication.screenMode = 3;canvas.drawBitmap(bitmap, 0, 0, null);
                        oddWidthCropped = 1;
                    } else {
                        MyApplication.screenState = 2;MyApplication.screenMode = 3;oddWidthCropped = 0;
                    }

                    //Bitmap 加载为纹理
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;textureId =
                            OpenGlUtils.loadTexture(newBitmap != null ? newBitmap : bitmap, textureId, recycle);
                    // The temporary copy is released as soon as it has been uploaded.
                    if (newBitmap != null) {
                        newBitmap.recycle();
                    }

                    //调整显示
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;imageWidth = bitmap.getWidth() - oddWidthCropped;
                    imageHeight = bitmap.getHeight();

                    // Coordinates are rebuilt for the new size; fitToSize is not called here, so
                    // displayWidth and displayHeight keep their values from the last
                    // onSurfaceChanged.
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;adjustImageScaling();
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;
                } catch (Exception e) {
                    // might be "Cannot use recycled bitmap" exception, just ignore
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;
                }
            }
        });
    }

    @Override
    public void setFilterInternal(final GPUImageFilter filter, final GPUImageFilter filter4Remove) {
        // The swap runs on the GL thread because destroying and initialising filters needs the GL
        // context.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;skipDraw = drawSuspended;
                final GPUImageFilter oldFilter = ImageRenderer.this.filter;
                ImageRenderer.this.filter = filter;
                // The old filter is destroyed unless it is filter4Remove itself; if it is a group,
                // filter4Remove is detached from it before the group is destroyed.
                MyApplication.screenState = 2;MyApplication.screenMode = 3;if (oldFilter != null && oldFilter != filter4Remove) {
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;if (oldFilter instanceof GPUImageFilterGroup) {
                        MyApplication.screenState = 2;MyApplication.screenMode = 3;((GPUImageFilterGroup) oldFilter).removeFilter(filter4Remove);
                    }
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;oldFilter.destroy();
                }
                // The new filter is initialised, its program bound, and it is given the current
                // output and display sizes, the same steps onSurfaceChanged performs.
                MyApplication.screenState = 2;MyApplication.screenMode = 3;ImageRenderer.this.filter.init();

                MyApplication.screenState = 2;MyApplication.screenMode = 3;GLES20.glUseProgram(ImageRenderer.this.filter.getProgram());
                MyApplication.screenState = 2;MyApplication.screenMode = 3;ImageRenderer.this.filter.onOutputSizeChanged(outputWidth, outputHeight);
                MyApplication.screenState = 2;MyApplication.screenMode = 3;ImageRenderer.this.filter.onCameraSizeChanged(displayWidth, displayHeight);
                MyApplication.screenState = 2;MyApplication.screenMode = 3;
            }
        });
    }

    @Override
    protected void adjustImageScaling() {
        // For 90 and 270 degree rotation the output width and height are swapped, so the ratios
        // compare the image against the rotated frame.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float outputWidth = this.outputWidth;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float outputHeight = this.outputHeight;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputWidth = this.outputHeight;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;outputHeight = this.outputWidth;
        }

        float ratioWidth;
        float ratioHeight;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;if (imageWidth != 0) {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;float ratio2 = outputHeight / imageHeight;
            float ratio1 = outputWidth / imageWidth;
            // The larger ratio scales the image to cover the output, so ratioWidth and ratioHeight
            // are both at least 1; e.g. output 1080x1920 and image 1080x1080 give ratio1 = 1 and
            // ratio2 ≈ 1.778, a scaled image of 1920x1920, ratioWidth ≈ 1.778 and ratioHeight = 1.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(imageWidth * ratioMax);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;int imageHeightNew = Math.round(imageHeight * ratioMax);

            ratioWidth = imageWidthNew / outputWidth;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;ratioHeight = imageHeightNew / outputHeight;
        } else {
            ratioWidth = 1.0f;
            ratioHeight = 1.0f;
        }

        float[] cube = this.cube;
        MyApplication.screenState = 2;MyApplication.screenMode = 3;float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        if (scaleType == GLController.ScaleType.CENTER_CROP) {
            // Share of the texture cut from each side, so the image fills the output unstretched.
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            // Even indices are the x coordinates of the four vertices and get the horizontal
            // share, and odd indices are the y coordinates and get the vertical one.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;MyApplication.screenState = 2;MyApplication.screenMode = 3;textureCords = new float[] {
                    addDistance(textureCords[0], distHorizontal), addDistance(textureCords[1], distVertical),
                    addDistance(textureCords[2], distHorizontal), addDistance(textureCords[3], distVertical),
                    addDistance(textureCords[4], distHorizontal), addDistance(textureCords[5], distVertical),
                    addDistance(textureCords[6], distHorizontal), addDistance(textureCords[7], distVertical),
            };
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        } else if (scaleType == GLController.ScaleType.FIT_CENTER) {
            RectF showRectF = new RectF();
            // Here the frame size is swapped for 90 and 270 degree rotation, while the viewport
            // uses the unswapped output size.
            float wFrame = imageWidth;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;float hFrame = imageHeight;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
                wFrame = imageHeight;
                hFrame = imageWidth;
            }
            MyApplication.screenState = 2;MyApplication.screenMode = 3;float wViewport = this.outputWidth * 1f / this.outputHeight;
            float w, h;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;float wFrameViewport = wFrame * 1f / hFrame;
            // A frame wider than the viewport fills the width, otherwise the height; e.g. a
            // 1080x1080 frame in a 1080x1920 output has ratio 1 ≥ 0.5625, so w = 1080, h = 1080,
            // left = 0 and top = 420, giving the rectangle (0, 420, 1080, 1500).
            if (wFrameViewport >= wViewport) {
                w = this.outputWidth * 1f;
                h = this.outputWidth * 1f * hFrame / wFrame;
            } else {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;h = this.outputHeight * 1f;
                w = this.outputHeight * 1f * wFrame / hFrame;
            }

            MyApplication.screenState = 2;MyApplication.screenMode = 3;float left = (this.outputWidth - w) / 2;
            float top = (this.outputHeight - h) / 2;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;showRectF.set(left, top, left + w, top + h);
            cube = Utils.getStandardVertex(showRectF, this.outputWidth, this.outputHeight,
                    Utils.VERTEX_MODE.ABDC);
        } else {
            // Even-indexed entries are divided by ratioHeight and odd-indexed ones by ratioWidth;
            // with the 1080x1080 example only the odd entries change, shrinking to 0.5625 of their
            // base values.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;cube = new float[] {
                    this.cube[0] / ratioHeight, this.cube[1] / ratioWidth,
                    this.cube[2] / ratioHeight, this.cube[3] / ratioWidth,
                    this.cube[4] / ratioHeight, this.cube[5] / ratioWidth,
                    this.cube[6] / ratioHeight, this.cube[7] / ratioWidth,
            };
        }
        // Each buffer is cleared, refilled and rewound to position 0 so that the next draw reads
        // from the start; the casts call the Buffer versions of clear and position.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;((Buffer) cubeBuffer).clear();
        ((Buffer) cubeBuffer.put(cube)).position(0);
        ((Buffer) textureBuffer).clear();
        MyApplication.screenState = 2;MyApplication.screenMode = 3;((Buffer) textureBuffer.put(textureCords)).position(0);
        MyApplication.screenState = 2;MyApplication.screenMode = 3;
    }

    //按图片宽高比适配给定尺寸，得到显示宽高
    public void fitToSize(int outputWidth, int outputHeight) {
        // With no image size yet, the display size is simply the output size.
        if (imageWidth == 0 || imageHeight == 0) {
            displayWidth = outputWidth;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;displayHeight = outputHeight;
            return;
        }
        // The fitted side takes the output size and the other side is scaled and rounded half up;
        // e.g. image 4000x3000 in output 1080x1920 has 1.333 ≥ 0.5625, so displayWidth = 1080 and
        // displayHeight = (int)(1080 / 4000 × 3000 + 0.5) = 810.
        MyApplication.screenState = 2;MyApplication.screenMode = 3;if (imageWidth * 1.0f / imageHeight >= outputWidth * 1.0f / outputHeight) {
            displayWidth = outputWidth;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;displayHeight = (int) (displayWidth * 1.0f / imageWidth * imageHeight + 0.5f);
        } else {
            displayHeight = outputHeight;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;displayWidth = (int) (displayHeight * 1.0f / imageHeight * imageWidth + 0.5f);
        }
    }

    /**
     * Controller whose renderer is an ImageRenderer built with the controller's activeFilter.
     */
    public static class ImageGLController extends GLController {

        @Override
        public GLController.BaseRenderer createRenderer(Context context) {
            return createImageRenderer(context);
        }

        public ImageGLController(Context context) {
            super(context, false);
        }

        public void loadImage(final Bitmap bitmap) {
            // Passes false as the recycle flag, then asks for a frame so the queued upload runs.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;((ImageRenderer) renderer).loadBitmap(bitmap, false);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;requestRender();
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }

        public ImageRenderer createImageRenderer(Context context) {
            return new ImageRenderer(activeFilter);
        }

        /**
         * Sets the scale type of Image.
         *
         * @param scaleType The scale type of Image
         */
        public void applyScaleType(final GLController.ScaleType scaleType) {
            // The scale type is applied to the renderer, then the texture deletion is queued;
            // textureId stays -1 until the next image load.
            this.scaleType = scaleType;
            MyApplication.screenState = 2;MyApplication.screenMode = 3;renderer.setScaleType(this.scaleType);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;((ImageRenderer) renderer).deleteTexture();
            MyApplication.screenState = 2;MyApplication.screenMode = 3;requestRender();
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }
    }

    /**
     * Hosts a GPUImageGLSurfaceView and its ImageGLController; ratio and mForceSize shape how the
     * view and the surface are measured.
     */
    public static class GPUImageView extends FrameLayout {

        protected GLSurfaceView glSurfaceView;
        protected ImageGLController imageGlController;
        private GPUImageFilter filter;

        public GLSurfaceView getGLSurfaceView() {
            return glSurfaceView;
        }

        public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
            this.glSurfaceView = glSurfaceView;
        }

        public ImageGLController getImageGlController() {
            return imageGlController;
        }

        public void setImageGlController(ImageGLController imageGlController) {
            this.imageGlController = imageGlController;
        }

        public ForceSize getForceSize() {
            return mForceSize;
        }

        public void setForceSize(ForceSize forceSize) {
            this.mForceSize = forceSize;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /**
         * Width divided by height for onMeasure; 0 leaves measurement to FrameLayout.
         */
        private float ratio = 0.0f;

        /**
         * Size read by GPUImageGLSurfaceView.onMeasure when mForceSize is set.
         */
        public static class ForceSize {
            int width;
            int height;
        }

        /**
         * When null, the surface view measures with the specs its parent passes down.
         */
        public ForceSize mForceSize = null;

        public GPUImageView(Context context) {
            super(context);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;initView(context, null);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }

        public GPUImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;initView(context, attrs);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }
        
        /**
         * The surface view is created with the same attributes, added as a child and attached to a
         * new controller; the filter is given later through setFilter.
         */
        protected void initView(Context context, AttributeSet attrs) {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;glSurfaceView = new GPUImageGLSurfaceView(context,attrs);
            addView(glSurfaceView);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;imageGlController = new ImageGLController(context);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;imageGlController.setGLSurfaceView(glSurfaceView);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;return super.onTouchEvent(ev);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if(ratio != 0.0f) {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;int width = MeasureSpec.getSize(widthMeasureSpec);
                MyApplication.screenState = 2;MyApplication.screenMode = 3;int height = MeasureSpec.getSize(heightMeasureSpec);
                // The box is shrunk on one side to keep the ratio; e.g. ratio 0.75 in 1080x1920
                // gives 1080 / 0.75 = 1440 < 1920, so height = 1440, while in 1080x1200 it gives
                // 1440 ≥ 1200, so width = round(1200 × 0.75) = 900.
                MyApplication.screenState = 2;MyApplication.screenMode = 3;if (width / ratio < height) {
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;height = Math.round(width / ratio);
                } else {
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;width = Math.round(height * ratio);
                }
                // Both sides are passed as EXACTLY so FrameLayout uses the adjusted size as is.
                MyApplication.screenState = 2;MyApplication.screenMode = 3;super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                       MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                MyApplication.screenState = 2;MyApplication.screenMode = 3;
            } else {
                MyApplication.screenState = 2;MyApplication.screenMode = 3;super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * An inner class, not static, so it can read the enclosing view's mForceSize.
         */
        public class GPUImageGLSurfaceView extends GLSurfaceView {

            public GPUImageGLSurfaceView(Context context) {
                super(context);
                MyApplication.screenState = 2;MyApplication.screenMode = 3;
            }

            public GPUImageGLSurfaceView(Context context, AttributeSet attrs) {
                super(context, attrs);
                MyApplication.screenState = 2;MyApplication.screenMode = 3;
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A forced size overrides the parent's specs with exact width and height.
                if(mForceSize != null) {
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;super.onMeasure(
                            MeasureSpec.makeMeasureSpec(mForceSize.width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(mForceSize.height, MeasureSpec.EXACTLY));
                } else {
                    MyApplication.screenState = 2;MyApplication.screenMode = 3;super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        public void setScaleType(final GLController.ScaleType scaleType) {
            // Forwards to the controller, which also drops the current texture.
            imageGlController.applyScaleType(scaleType);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }

        public void setFilter(final GPUImageFilter filter) {
            this.filter = filter;
            // Keeps its own reference for getFilter, hands the filter to the controller and
            // requests a frame.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;imageGlController.setFilter(filter, false);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;requestRender();
        }

        public GPUImageFilter getFilter() {
            MyApplication.screenState = 2;MyApplication.screenMode = 3;return filter;
        }

        /**
         * Sets the image on which the filter should be applied.
         *
         * @param bitmap the new image
         */
        public void setImage(final Bitmap bitmap) {
            // Hands the bitmap to the controller, which queues the upload and requests a frame.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;imageGlController.loadImage(bitmap);
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }

        public void requestRender() {
            // Asks the surface view for a new frame, so queued GL work runs on the next
            // onDrawFrame.
            MyApplication.screenState = 2;MyApplication.screenMode = 3;glSurfaceView.requestRender();
            MyApplication.screenState = 2;MyApplication.screenMode = 3;
        }
    }


}
