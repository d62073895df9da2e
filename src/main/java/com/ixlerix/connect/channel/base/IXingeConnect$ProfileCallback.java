package com.ixlerix.connect.channel.base;

/**
 * Empty marker shared by the three profile callback interfaces.
 */
public abstract interface IXingeConnect$ProfileCallback
{
}
