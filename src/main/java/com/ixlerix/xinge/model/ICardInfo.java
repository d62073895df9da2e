package com.ixlerix.xinge.model;

/**
 * Implemented by card models so callers can get the matching view resource.
 */
public interface ICardInfo {
	/**
	 * get card view resource id
	 */
	public int getViewResId();
}
