/*
 * Draws a grey full ring, a coloured arc over it for the share of mProgress in mMax, and the
 * progress number with a percent sign in the middle. setProgress may be called from any thread and
 * only asks for a redraw.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the download progress (0 to 100) and shows the percent in its
 * middle.
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. postInvalidate lets
		// this run off the UI thread.
		mProgress = Math.max(0, Math.min(mMax, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a twelfth of the shorter side, at least 2 px; a 120 px view gets stroke 10
		// and radius 50, so the ring stays inside the bounds.
		float stroke = Math.max(2f, size / 12f);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2f - stroke;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(220, 220, 220));
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.rgb(42, 131, 211));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at the top (-90 degrees) and sweeps clockwise; progress 25 of 100 gives a 90
		// degree arc.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}
