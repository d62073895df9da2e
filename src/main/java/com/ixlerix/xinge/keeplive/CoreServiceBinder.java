package com.ixlerix.xinge.keeplive;

import com.ixlerix.xinge.XingeCoreStub;

/**
 * Binder returned by XingeCoreService.onBind; reports that service's simple class name.
 */
class CoreServiceBinder extends XingeCoreStub {

    final XingeCoreService coreService;

    CoreServiceBinder(XingeCoreService coreService) {
        this.coreService = coreService;
    }

    @Override
    public String getServiceName() {
        return XingeCoreService.class.getSimpleName();
    }
}
