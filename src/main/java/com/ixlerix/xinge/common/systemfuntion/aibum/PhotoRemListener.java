/*
 * Callback that ConfirmClickListener calls once a pager selection is confirmed.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum;

public abstract interface PhotoRemListener
{
  public abstract void remberPhotoAibum();
}
