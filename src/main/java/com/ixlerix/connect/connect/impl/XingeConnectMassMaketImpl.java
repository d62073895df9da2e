/*
 * Declares a class that adds nothing to XingeConnectImpl beyond implementing
 * XingeConnectMassMarket.
 */
package com.ixlerix.connect.connect.impl;

import com.ixlerix.connect.connect.XingeConnectMassMarket;

public class XingeConnectMassMaketImpl extends XingeConnectImpl implements XingeConnectMassMarket {
}
