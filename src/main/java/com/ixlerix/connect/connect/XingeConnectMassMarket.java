/*
 * Empty interface declaring no members; implementers take on no obligations.
 */
package com.ixlerix.connect.connect;

public interface XingeConnectMassMarket {


}
