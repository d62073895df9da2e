/*
 * Chooses the on-screen size of a chat image from its pixel width and height, within bounds of 160
 * by 90 dp converted to pixels.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.model.IntPair;

public class ImPicSizeCalculator {
	
	public static IntPair getImPicWidthAndHeight(int width , int height, Context context){
		int showWidth = 0;
		int showHeight = 0;
		IntPair result = new IntPair();
		
		float scale = 1;
		int maxWidth = DensityUtil.dip2px(context, 160.0f);
		int maxHeight = DensityUtil.dip2px(context, 90.0f);
		Logger.iForIm("wzgl  im imagepid width is " + width + "  height is  " + height);
		// scale is width over height, compared with about 16/9 and exactly 9/16. Example where 90
		// dp is 90 px: a 400x300 image has a scale of 1.333 and takes the last branch, giving a
		// width of 90 and a height of (int)(90*1.333) = 119.
		scale = (float) width / height;
		Logger.iForIm("wzgl  im scale is " + scale);
		if (scale >= 1.77778) {
			showWidth = maxHeight;
			showHeight = maxWidth;
		} else if (scale <= 0.5625) {
			showWidth = maxWidth;
			showHeight = maxHeight;
		} else {
			if (height > width) {
				showWidth = (int) (maxHeight / scale);
				showHeight = maxHeight;
			} else {
				showWidth = maxHeight;
				showHeight = (int) (maxHeight * scale);
			}
		}
		
		result.first = showWidth;
		result.second = showHeight;
		
		Logger.iForIm("wzgl  im show width is " + result.second + "  show height is " + result.first);
		
		return result;
	}

}
