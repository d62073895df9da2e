/*
 * States returned by SipEngine.sipGetStackState, which maps native values 0 to 5 onto them in this
 * order.
 */
package com.jj.voip.sip;

/**
 * 呼叫状态枚举
 */
public enum SipStackState {
    State_INVALID,
    State_REGISTERING,
    State_REGISTERED,
    State_UNREGISTERING,
    State_UNREGISTERED,
    Stack_DESTROYING
}
