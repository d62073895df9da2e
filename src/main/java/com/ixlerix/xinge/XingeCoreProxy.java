/*
 * Client-side proxy for XingeCoreInterface: getServiceName writes the interface token into a
 * parcel, sends transaction code 1 to the remote binder, rethrows any exception from the reply,
 * then reads the name string.
 */
package com.ixlerix.xinge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class XingeCoreProxy implements XingeCoreInterface {
	private IBinder remote;

	XingeCoreProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	public String getInterfaceDescriptor() {
		return "com.ixlerix.xinge.IXingeCore";
	}

	@Override
	public String getServiceName() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.ixlerix.xinge.IXingeCore");
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			// Both parcels return to the pool even if the transaction or the reading throws.
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
