/*
 * Select-all checkbox handler: it copies the box's checked state into every filter item and
 * refreshes the adapter so the row checkboxes redraw. Without menuData it does nothing, and a null
 * adapter skips only the redraw.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;

/**
 * 文件名称: SelectAllListener.java
 * <p>
 * 文件描述: 全选监听
 */

class SelectAllListener implements View.OnClickListener {
    final AttachmentPopupMenu popup;

    SelectAllListener(AttachmentPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if(popup.menuData!=null){
            if(popup.selectAllBox.isChecked()){
                for(int i=0;i<popup.menuData.size();i++){
                    popup.menuData.get(i).setChkState(true);
                }
            }else{
                for(int i=0;i<popup.menuData.size();i++){
                    popup.menuData.get(i).setChkState(false);
                }
            }
            if(popup.adapter!=null){
                popup.adapter.notifyDataSetChanged();
            }
        }


    }
}
