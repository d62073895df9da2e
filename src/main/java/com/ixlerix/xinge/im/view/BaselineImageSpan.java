package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 			***************			<br>			*		文字展示 对齐的 ImageSpan  	*
 *	 		*************** 
 */
public class BaselineImageSpan extends ImageSpan {

  public int offset = 0;

  /**
   * 设置  ALIGN_BOTTOM=0 ALIGN_BASELINE=1
   * @param context
   * @param verticalAlignment
   */
  public BaselineImageSpan(Context context, int verticalAlignment) {
    super(context, verticalAlignment);
  }

  public BaselineImageSpan(Drawable d, int verticalAlignment) {
    super(d, verticalAlignment);
  }

  /**
   * Draws the drawable shifted down from the line start; save and restore keep the translation
   * from leaking into later text drawing.
   */
  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end,float x, 
		int top, int y, int bottom, Paint paint) {
	  
    Drawable b = getDrawable();

    canvas.save();
    int transY = 0;
    // A positive offset places the image offset pixels above the line bottom and ignores the
    // alignment mode.
    if (offset>0){
    	transY = bottom - offset;
    }else{
    	// E.g. bottom 60 and drawable bottom 40 give 20; with ALIGN_BASELINE and descent 8 this
    	// becomes 12.
    	transY = bottom - b.getBounds().bottom;	//获得元素位置 ： 底边    
        if (mVerticalAlignment == ALIGN_BASELINE) { 
        	transY -= paint.getFontMetricsInt().descent;  //向上平移下降 数
        }
    }
    // A negative shift is clamped to 0, so a drawable taller than the line starts at the canvas
    // origin.
    canvas.translate(x, transY<=0?0:transY);
    
    b.draw(canvas);
    
    canvas.restore();
      }
}
