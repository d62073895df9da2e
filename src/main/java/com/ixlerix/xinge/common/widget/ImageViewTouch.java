/*
 * ImageView that draws through a matrix so touches can pan and zoom the picture. Gestures reach
 * ImageTouchListener, either as the view's own touch listener or forwarded through doTouchEvent,
 * and pinches go to a ScaleGestureListener. Both are built with this view, whose package-visible
 * fields hold the touch mode, start and last points, zoom limits, offsets and sizes.
 * setImageBitmap records the bitmap size, and each measure pass refits and centres the image and
 * resets the zoom to minZoom.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片点击动态效果
 * 
 */
public class ImageViewTouch extends ImageView {

	Matrix imageMatrix;
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF lastPoint = new PointF();
	Context context;
	ScaleGestureDetector scaleDetector;
	float minZoom = 1.0f;
	float maxZoom = 3.0f;
	float currentZoom = minZoom;
	float[] matrixValues;
	float viewWidth;
	float viewHeight;
	float contentWidth;
	float contentHeight;
	float imageWidth;
	float imageHeight;
	float offsetX;
	float offsetY;
	float extraWidth;
	float extraHeight;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);

		super.setClickable(true);
		this.context = context;
		imageMatrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureListener(this));
		imageMatrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(imageMatrix);
		setScaleType(ScaleType.MATRIX);

		// touchListener is a field initializer, which runs before this constructor body, so it is
		// already set here.
		setOnTouchListener(touchListener);

	}

	public void doTouchEvent(View v, MotionEvent event) {

		touchListener.onTouch(v, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// imageWidth and imageHeight come from the last setImageBitmap. The smaller ratio fits the
		// whole image, e.g. a 1000x500 view and a 500x500 image give 2 and 1, so scale is 1.
		float scaleX = viewWidth / imageWidth;
		float scaleY = viewHeight / imageHeight;
		float scale = Math.min(scaleX, scaleY);
		imageMatrix.setScale(scale, scale);
		setImageMatrix(imageMatrix);
		currentZoom = minZoom;

		// Half the unused space on each axis centres the image; in the example offsetX is (1000 -
		// 500) / 2 = 250 and offsetY is 0.
		offsetY = viewHeight - scale * imageHeight;
		offsetX = viewWidth - scale * imageWidth;
		offsetY = offsetY / 2;
		offsetX = offsetX / 2;
		imageMatrix.postTranslate(offsetX, offsetY);
		contentWidth = viewWidth - 2 * offsetX;
		contentHeight = viewHeight - 2 * offsetY;
		// With currentZoom just reset to 1 this reduces to -2 * offsetX, e.g. -500 in the example.
		extraWidth = viewWidth * currentZoom - viewWidth - 2 * offsetX
				* currentZoom;
		extraHeight = viewHeight * currentZoom - viewHeight - 2 * offsetY
				* currentZoom;
		setImageMatrix(imageMatrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public OnTouchListener touchListener = new ImageTouchListener(this);

}
