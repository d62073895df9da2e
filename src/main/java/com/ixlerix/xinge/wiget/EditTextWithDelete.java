/*
 * An EditText that draws a delete icon at its right edge; onTouchEvent stores the touch position
 * and onDraw the icon position, and the click listener compares the two. The icon shows only when
 * the field held text at construction.
 */
package com.ixlerix.xinge.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixlerix.xinge.R;

public class EditTextWithDelete extends EditText {


    boolean isAdd = false;
    float x = 0;
    float y = 0;
    /**
     * Left edge of the icon from the last draw; stays 0 until the icon has been drawn.
     */
    float imgX = 0;

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click right of the delete icon clears the text
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdd && x > imgX)
                    EditTextWithDelete.this.setText("");

            }
        });
        if (!"".equals(this.getText().toString())) {
            isAdd = true;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAdd) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fork);
            Paint paint = new Paint();
            paint.setTextSize(30);
            paint.setTextScaleX(1f);
            paint.setColor(Color.BLACK);
            float Y = getHeight();
            float bitHeight = bitmap.getHeight();
            // Centers the icon vertically and puts its left edge 1.1 icon widths from the right,
            // e.g. width 600 and a 40px icon give imgX 556.
            float dY = Y / 2 - bitHeight / 2;
            imgX = (float) (getWidth() - bitmap.getWidth() * 1.1);
            canvas.drawBitmap(bitmap, imgX, dY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Stored before calling super so the click listener, triggered by the release event, reads
        // this touch's x.
        x = event.getX();
        y = event.getY();

        return super.onTouchEvent(event);
    }
}
