package com.ixlerix.xinge.keeplive;

import com.ixlerix.xinge.XingeCoreStub;

/**
 * Binder returned by XingeRemoteService.onBind; reports that service's simple class name.
 */
class RemoteServiceBinder extends XingeCoreStub {

    final XingeRemoteService remoteService;

    RemoteServiceBinder(XingeRemoteService remoteService) {
        this.remoteService = remoteService;
    }

    @Override
    public String getServiceName() {
        return XingeRemoteService.class.getSimpleName();
    }
}
