/*
 * Checks picture limits when the select checkbox is clicked and unticks it when a limit is passed.
 * Counts come from the AlbumSelector singleton.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.aibum.model.AlbumSelector;
import com.ixlerix.xinge.common.widget.ToastHelper;

class PreviewCheckClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    PreviewCheckClickListener(PhotoPagerActivity photopageractivity) {
        this.activity = photopageractivity;
    }

    @Override
    public void onClick(View view) {

        // Mode 2 allows one picture, so a count above 1 unticks the box and shows a toast.
        if (activity.albumMode == 2) {
        	AlbumSelector chatState = AlbumSelector.getInstance();
        	if(chatState.getAlreadyChoseCount() > 1){
            	 activity.selectCheckBox.setChecked(false);
                 ToastHelper.showToast(activity.context, activity.getString(R.string.choose_only_one_picture));
            }
        } else { // 普通选图
            // Here the box is unticked only when more than 9 are chosen and isOutOfCount agrees.
            // With 9 or fewer chosen, nothing changes.
            if (AlbumSelector.getInstance().getAlreadyChoseCount() > 9
                    && AlbumSelector.getInstance().isOutOfCount(activity.context)) {
                activity.selectCheckBox.setChecked(false);
            }
        }
    }
}
