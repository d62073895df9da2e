package com.ixlerix.xinge.common.widget;

import java.util.ArrayList;

/**
 * 文件名称: FilterPopupListener.java
 * <p>
 * 文件描述: 过滤器监听接口
 */

public interface FilterPopupListener {
   /**
    * mString holds the extensions of the checked filters. When isAll is true the list is empty.
    */
   void onPopupBtnClick(ArrayList<String> mString,boolean isAll);
}
