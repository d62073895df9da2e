/*
 * Callback receiving a result code and an operation code, both plain ints.
 */
package com.ixlerix.xinge.organization;

public interface OnOrgNetCallback {
    void onOrgNetResponse(int resultCode,int operate);
}
