/*
 * Text field that draws a clear icon near its right edge when it held text at construction. It
 * also records the last touch position, and routes its clicks to a ClearTextListener built around
 * this view.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixlerix.xinge.R;

public class EditTextWithDelete extends EditText {
	boolean hasText = false;

	/**
	 * touchX and touchY hold the last touch position, and iconX holds the icon's left edge from
	 * the last draw, all in view pixels and visible within the package.
	 */
	float touchX = 0f, touchY = 0f, iconX = 0f;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(new ClearTextListener(this));

		if (!"".equals(getText().toString())) {
			hasText = true;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasText) {
			Bitmap cacel = BitmapFactory.decodeResource(getResources(),
					R.drawable.text_field_cancel);

			Paint paint = new Paint();
			// set font style
			paint.setTextSize(30);
			paint.setTextScaleX(1);
			paint.setColor(Color.BLACK);

			// The icon is centred vertically, with a tenth of its width left free on the right; a
			// 300px-wide field with a 40px icon gives iconX 256.
			float y = (float) (getHeight() / 2.0 - cacel.getHeight() / 2.0);
			iconX = (float) (getWidth() - cacel.getWidth() * 1.1);
			canvas.drawBitmap(cacel, iconX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.touchX = event.getX();
		this.touchY = event.getY();
		// The position is stored before normal handling, so a click handler triggered by this
		// event can read where the touch landed.
		return super.onTouchEvent(event);
	}
}
