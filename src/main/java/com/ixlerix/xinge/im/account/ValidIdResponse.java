/*
 * Response that also carries the SMS validation id, which the code login later sends back with the
 * typed code.
 */
package com.ixlerix.xinge.im.account;

import com.ixlerix.connect.base.netmanager.Response;

public class ValidIdResponse extends Response {

    private int validId;

    public int getValidId() {
        return validId;
    }

    public void setValidId(int validId) {
        this.validId = validId;
    }
}
