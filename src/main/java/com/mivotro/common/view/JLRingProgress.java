/*
 * Draws a gray ring with a 90-degree arc over it, and spins the arc by reposting a Runnable to the
 * view's own queue. start() posts the first frame, each frame advances the angle and redraws, and
 * stop() clears the flag and any pending frame.
 */
package com.mivotro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: start() 后圆弧旋转, stop() 停止
 */
public class JLRingProgress extends View {

	private static final int STEP_ANGLE = 30;
	private static final long FRAME_DELAY = 80;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int startAngle = 0;
	private boolean running = false;

	private Runnable spin = new Runnable() {
		@Override
		public void run() {
			// Each frame moves 30 degrees, so at 80 ms between frames a full turn takes 12 frames,
			// about 960 ms; the modulo keeps the angle in 0..330.
			startAngle = (startAngle + STEP_ANGLE) % 360;
			invalidate();
			if (running) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public JLRingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	/** 开始旋转 */
	public void start() {
		// The flag keeps a second start() from posting a second loop.
		if (!running) {
			running = true;
			post(spin);
		}
	}

	/** 停止旋转 */
	public void stop() {
		running = false;
		removeCallbacks(spin);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// Example: a 100×60 content area gives size 60 and stroke 6, and the oval is inset by 3 on
		// each side so the whole stroke stays inside the centred 60×60 square.
		float stroke = Math.max(2f, size / 10f);
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		oval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		canvas.drawArc(oval, startAngle, 90, false, arcPaint);
	}
}
