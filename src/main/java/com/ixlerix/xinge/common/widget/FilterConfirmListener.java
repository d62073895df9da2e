/*
 * Confirm button for the attachment filter popup: when the popup is showing, it closes it and
 * reports the chosen file extensions to the popup's observer. With the select-all box checked it
 * reports an empty list plus true; otherwise it joins the extension lists mapped from each checked
 * item's name and reports them with false. Nothing is reported if the popup is not showing or no
 * observer is set.
 */
package com.ixlerix.xinge.common.widget;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;

/**
 * 文件名称: FilterConfirmListener.java
 * <p>
 * 文件描述: 过滤器的确认监听
 */

class FilterConfirmListener implements View.OnClickListener {

    final AttachmentPopupMenu popup;

    FilterConfirmListener(AttachmentPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.popupWindow != null && popup.popupWindow.isShowing()) {
                popup.popupWindow.dismiss();
                if(popup.observer!=null){
                    ArrayList<String> fileType=new ArrayList<String>();
                    // Select-all sends an empty list, so the observer has to read the true flag
                    // rather than the list contents.
                    if(popup.selectAllBox.isChecked()){
                        popup.observer.onPopupBtnClick(fileType,popup.selectAllBox.isChecked());
                    }else{
                        if(popup.menuData!=null&&popup.menuData.size()>0){
                            for(int i=0;i<popup.menuData.size();i++){
                                if(popup.menuData.get(i).getChkState()){
                                    Logger.iForCommon("filefilterXXX:"+popup.menuData.get(i).getName());
                                    // Looks up extensionMap by the item's display name, so two
                                    // checked types with three extensions each yield six entries.
                                    fileType.addAll(popup.extensionMap.get(popup.menuData.get(i).getName()));
                                }
                            }
                            popup.observer.onPopupBtnClick(fileType,popup.selectAllBox.isChecked());
                        }else{
                            popup.observer.onPopupBtnClick(fileType,popup.selectAllBox.isChecked());
                        }
                    }
                }
        }

    }
}
