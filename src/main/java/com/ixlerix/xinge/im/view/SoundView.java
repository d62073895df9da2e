package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlerix.xinge.im.audio.AudioRecorder;

/**
 * The voice pop-up's level meter: while playStatus is on it draws the recorder's current
 * amplitude as a row of bars and redraws itself every 100 ms.
 */
public class SoundView extends View {

	private static final int BARS = 10;
	private static final int MAX_AMPLITUDE = 32767;

	/** Set by the pop-up to the device width; bars scale to it when the view has no width yet. */
	public int screenWidth;

	/** Whether the meter is live (recording). */
	public boolean playStatus;

	private AudioRecorder recorder;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SoundView(Context context) {
		super(context);
		paint.setColor(0xFFFFFFFF);
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
	}

	public void setRecorder(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!playStatus || recorder == null) {
			return;
		}
		int level = 0;
		try {
			level = Math.min(BARS, recorder.getMaxAmplitude() * BARS / MAX_AMPLITUDE + 1);
		} catch (RuntimeException e) {
			// the recorder was released between frames
		}
		int width = getWidth() > 0 ? getWidth() : screenWidth / 3;
		int height = getHeight();
		float barWidth = width / (float) (BARS * 2);
		for (int i = 0; i < level; i++) {
			float left = i * barWidth * 2;
			float top = height - height * (i + 1) / (float) BARS;
			canvas.drawRect(left, top, left + barWidth, height, paint);
		}
		postInvalidateDelayed(100);
	}
}
