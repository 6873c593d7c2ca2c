/*
 * Custom view that draws a circular progress ring: a faint full circle, then a yellow arc that
 * covers value/max of a turn, with the value and label as text in the middle. Each setter calls
 * invalidate, so the next onDraw uses the new numbers.
 */
package com.elvovia.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round counter: an arc filled by value against max, with the value and a label in its middle.
 */
public class MyComp extends View {

	private int max = 1;
	private int value = 0;
	private String label = "";
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public MyComp(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(6);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setValue(int value, String label) {
		this.value = value;
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset 4 px on each side because the 6 px stroke is centred on its edge, and
		// this keeps the stroke from being clipped at the view bounds.
		bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
		arcPaint.setColor(Color.argb(90, 255, 255, 255));
		canvas.drawArc(bounds, 0, 360, false, arcPaint);
		arcPaint.setColor(Color.rgb(255, 240, 0));
		// The arc starts at -90°, the top, and sweeps clockwise. For example, value 3 with max 4
		// sweeps 360 * 3 / 4 = 270°. A max of zero or less draws no sweep.
		canvas.drawArc(bounds, -90, max > 0 ? 360f * value / max : 0, false, arcPaint);
		textPaint.setTextSize(getHeight() / 3f);
		// The text size is a third of the view height. The baseline sits a third of that size
		// below the centre, so the glyphs are roughly centred vertically.
		canvas.drawText(value + label, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
	}
}
