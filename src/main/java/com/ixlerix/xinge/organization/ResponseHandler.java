/*
 * Receiving end of OrganizationManager2's result path. It unpacks the [type, resultCode] list that
 * postResponse stores in msg.obj and passes both values to onResponse on the handler's thread.
 */
package com.ixlerix.xinge.organization;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;

class ResponseHandler extends Handler {
    final OrganizationManager2 organization;
    
    ResponseHandler(OrganizationManager2 organization) {
        this.organization = organization;
    }
    
    @Override
    public void handleMessage(Message msg) {
        Logger.iForOrganization(" hander z---------r  org   begin");
        // The list is read before the switch on what, so every message sent to this handler must
        // carry that two-element Integer list.
        ArrayList<Integer> objects = (ArrayList<Integer>) msg.obj;
        Integer type = objects.get(0);
        Integer resulCode = objects.get(1);
        switch (msg.what) {
            case 1:
                if (objects == null) return;
                Logger.iForOrganization(" hander z---------r resulcode=" + resulCode + "type="
                    + type);
                organization.onResponse(resulCode, type);
                break;
            default:
                break;
        }
    }
}
