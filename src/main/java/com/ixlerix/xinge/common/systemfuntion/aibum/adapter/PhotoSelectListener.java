/*
 * Receives the new selected state, grid position and file path after each check-box toggle.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

public abstract interface PhotoSelectListener
{
  public abstract void ClickPicNum(boolean selected, int position, String imgFile);
}
