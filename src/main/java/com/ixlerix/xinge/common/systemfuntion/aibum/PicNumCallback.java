/*
 * Selection listener that PhotoActivity registers on its adapter; each toggle moves selectedCount
 * by one and refreshes the button colours, the count label and the confirm text.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.adapter.PhotoSelectListener;
import com.ixlerix.xinge.common.widget.ToastHelper;

/**
 * 设置一个监听器，监听图片选择，角标数量的变化情况.
 */
class PicNumCallback implements PhotoSelectListener {
	final PhotoActivity activity;

	PicNumCallback(final PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ClickPicNum(boolean isSelected, final int photoIndex, final String photoPath) {
	   if (isSelected) {
    		activity.selectedCount++;//选中的文件数加一
    	} else {
    		activity.selectedCount--;//否则，减一
    	}
		Logger.iForCommon("callback ClickPicNum pos:" + photoIndex + " url:" + photoPath);

		// Mode 1 allows one pick: going from 1 to 2 still sets selectedCount to 2 but only shows
		// the error toast, so the label and colours keep their previous values.
		if (activity.albumMode == 1) {
			if (activity.selectedCount > 1) {
				ToastHelper.showToast(activity.context, activity.getString(R.string.im_chat_album_select_picture_count_error));
			} else {
				activity.updateTitleColor(activity.selectedCount);//更改确定和预览按钮的文字颜色
				activity.selectedCountView.setText(activity.selectedCount + "");
				activity.sendButton.setText(activity.getConfirmButtonText());
			}
		} else {
			activity.updateTitleColor(activity.selectedCount);
			activity.selectedCountView.setText(activity.selectedCount + "");//更新选中图片的个数
			activity.sendButton.setText(activity.getConfirmButtonText());//更新确定按钮上的文字
		}
	}

}
