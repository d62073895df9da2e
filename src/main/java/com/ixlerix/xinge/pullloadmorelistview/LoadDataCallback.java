/*
 * Single-method receiver for a result of type E.
 */
package com.ixlerix.xinge.pullloadmorelistview;

public interface LoadDataCallback<E> {
    public void loadData(E e);
}
