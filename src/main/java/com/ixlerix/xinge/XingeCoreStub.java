/*
 * Service-side base for XingeCoreInterface: a subclass implements getServiceName, and onTransact
 * answers transaction code 1 with its result, matching what XingeCoreProxy sends. asInterface
 * turns a binder into the interface, returning the local object in the same process and a proxy
 * otherwise.
 */
package com.ixlerix.xinge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 保活的远程Service接口的Stub
 */
public abstract class XingeCoreStub extends Binder implements XingeCoreInterface {

    public XingeCoreStub() {
        // Registering under this descriptor lets queryLocalInterface in asInterface find this
        // object without creating a proxy.
        this.attachInterface(this, "com.ixlerix.xinge.IXingeCore");
    }

    /**
     * Cast an IBinder object into an com.ixlerix.xinge.XingeCoreInterface
     * interface, generating a proxy if needed.
     */
    public static XingeCoreInterface asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.ixlerix.xinge.IXingeCore");
        if (((iin != null) && (iin instanceof XingeCoreInterface))) {
            return ((XingeCoreInterface) iin);
        }
        return new XingeCoreProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.ixlerix.xinge.IXingeCore");
                return true;
            }
            case 1: {
                // Throws SecurityException if the caller's parcel carries a different interface
                // token.
                data.enforceInterface("com.ixlerix.xinge.IXingeCore");
                String _result = this.getServiceName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
