package com.ixlerix.xinge.im.adapter;

/**
 * Implemented by the context hosting NotifyAdapter; AddClickListener casts that context to this
 * type.
 */
public interface NotifyActionListener {
	/**
	 * reject the request to add roster.
	 * 
	 * @param pos
	 *            the request position.
	 */
	void onReject(int pos);

	/**
	 * view the information after the roster item add to the roster list.
	 * 
	 * @param pos
	 *            the request position.
	 */
	void onAdd(int pos);
}
