/*
 * Draws a circular progress indicator: a full ring in strokeColor, with an arc in progressColor
 * over it that starts at twelve o'clock and sweeps clockwise by progress/maxProgress of a full
 * turn. Attributes come from XML when present and otherwise from fixed defaults. onLayout
 * recomputes the ring's bounds when the layout changes, and onDraw paints inside the padded area.
 */
package com.cyranex.android.livewallpaper.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyranex.android.R;
import com.cyranex.android.utils.AllUtils;

public class ProgressCircleView extends View {

	/**
	 * Stored in pixels and also pushed into paint. Half of it insets the oval so the stroke stays
	 * inside the bounds.
	 */
	private int circleLineStrokeWidth;

	private int maxProgress;
	
	private int progress;

	private RectF rectF;

	private RectF viewTrueRectF;
	
	private RectF ovalRectF;
	
	private Paint paint;
	
	private int strokeColor;
	
	private int progressColor;

	public int getProgress() {
		return progress;
	}

	public int getCircleLineStrokeWidth() {
		return circleLineStrokeWidth;
	}

	/**
	 * Updates the paint at once, but ovalRectF keeps the old inset until the next changed layout.
	 */
	public void setCircleLineStrokeWidth(int circleLineStrokeWidth) {
		this.circleLineStrokeWidth = circleLineStrokeWidth;
		paint.setStrokeWidth(circleLineStrokeWidth);
	}

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

	public RectF getViewTrueRectF() {
		return viewTrueRectF;
	}

	public void setViewTrueRectF(RectF viewTrueRectF) {
		this.viewTrueRectF = viewTrueRectF;
	}

	public RectF getOvalRectF() {
		return ovalRectF;
	}

	public void setOvalRectF(RectF ovalRectF) {
		this.ovalRectF = ovalRectF;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * The color setters take effect at the next draw; they do not call invalidate.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public ProgressCircleView(Context context) {
		this(context, null);
	}

	public ProgressCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	

	private void initAttributes(AttributeSet attrs) {
		Resources res = getResources();

		if (attrs != null) {
			TypedArray a = res.obtainAttributes(attrs, R.styleable.ProgressCircleView);
			
			progress = a.getInt(R.styleable.ProgressCircleView_currentProgress, 0);
			
			maxProgress = a.getInt(R.styleable.ProgressCircleView_maxProgress, 100);
			
			// Stroke width and both colors are each tried first as a resource reference resolved
			// through Resources, and otherwise read as a literal value with the given default.
			int tempResId = a.getResourceId(R.styleable.ProgressCircleView_strokeWidth, -1);
			if (tempResId != -1) {
				circleLineStrokeWidth = res.getDimensionPixelSize(tempResId);
			} else {
				circleLineStrokeWidth = a.getDimensionPixelSize(R.styleable.ProgressCircleView_strokeWidth, AllUtils.DisplayUtil.dp2px(getContext(), 2));
			}
			
			tempResId = a.getResourceId(R.styleable.ProgressCircleView_strokeColor, -1);
			if (tempResId != -1) {
				strokeColor = res.getColor(tempResId);
			} else {
				strokeColor = a.getColor(R.styleable.ProgressCircleView_strokeColor, Color.GRAY);
			}
			
			tempResId = a.getResourceId(R.styleable.ProgressCircleView_progressColor, -1);
			if (tempResId != -1) {
				progressColor = res.getColor(tempResId);
			} else {
				progressColor = a.getColor(R.styleable.ProgressCircleView_progressColor, Color.WHITE);
			}
			
			a.recycle();
		} else {
			circleLineStrokeWidth = AllUtils.DisplayUtil.dp2px(getContext(), 2);
			
			maxProgress = 100;
			
			progress = 0;
			
			strokeColor = Color.GRAY;
			
			progressColor = Color.WHITE;
		}
		// The ring bounds stay at zero size until the first layout where changed is true.
		rectF = new RectF();
		viewTrueRectF = new RectF();
		ovalRectF = new RectF();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(circleLineStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			updateBounds();
		}
	}

	private void updateBounds() {
		rectF.set(AllUtils.ViewUtil.getViewRect(this));

		viewTrueRectF.set(rectF);
		// Keeps the view's width and height but moves it to the origin, which is the frame onDraw
		// clips against.
		viewTrueRectF.offset(-rectF.left, -rectF.top);
		
		float w, h;
		float ovalSize;
		
		w = rectF.width() - getPaddingLeft() - getPaddingRight();
		h = rectF.height() - getPaddingTop() - getPaddingBottom();
		
		// the circle fits the smaller side of the padded area
		if (w > h) {
			ovalSize = h;
		} else {
			ovalSize = w;
		}
		
		// Integer division halves the stroke, so a 5 px stroke insets by 2. For example, a 100x80
		// px padded area with a 4 px stroke gives ovalSize 80 and an oval of 2,2,78,78, shifted by
		// 10,0 to centre it at 12,2,88,78.
		ovalRectF.left = circleLineStrokeWidth / 2;
		ovalRectF.top = circleLineStrokeWidth / 2;
		ovalRectF.right = ovalSize - circleLineStrokeWidth / 2;
		ovalRectF.bottom = ovalSize - circleLineStrokeWidth / 2;
		ovalRectF.offset((w - ovalSize) / 2f, (h - ovalSize) / 2f);
		
		// Leaves progress unchanged and only requests a redraw with the new bounds.
		setProgress(progress);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int saveCount = canvas.save();
		// Clipping to the padded area and translating to its corner lets ovalRectF be measured
		// from the padding.
		canvas.clipRect(
				getPaddingLeft(),
				getPaddingTop(),
				viewTrueRectF.right -getPaddingRight(),
				viewTrueRectF.bottom - getPaddingBottom());
		canvas.translate(getPaddingLeft(), getPaddingTop());
		
		paint.setColor(strokeColor);
		canvas.drawOval(ovalRectF, paint);
				
		paint.setColor(progressColor);
		// The sweep is progress/maxProgress*360 degrees from -90, the top. For example, 25 of 100
		// gives 90 degrees, a quarter arc ending at three o'clock.
		canvas.drawArc(ovalRectF, -90, (float)progress / (float)maxProgress * 360f, false, paint);
		
		
		canvas.restoreToCount(saveCount);
	}
	
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * Does not redraw; the new maximum is used at the next draw.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * Stores the value as given, without bounding it by maxProgress, and requests a redraw.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	public static String getTAG() {
		return "ProgressCircleView";
	}
}
