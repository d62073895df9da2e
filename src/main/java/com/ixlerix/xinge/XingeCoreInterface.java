/*
 * Binder interface of the keep-alive remote service, with one call returning its service name.
 */
package com.ixlerix.xinge;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 保活的远程Service接口
 */
public interface XingeCoreInterface extends IInterface {
    String getServiceName() throws RemoteException;
}
