/*
 * Defines a fixed set of dialog-state constants, each pairing a name with the int that the native
 * side uses, and maps such an int back to its constant. The first constant takes its value from a
 * native call, and each later constant takes the next counter value, so the rest follow
 * consecutively from it. swigToEnum first tries the int as an array index, then scans the whole
 * array, and throws if no constant matches.
 */
package com.jj.voip.jni;

public final class JCSIPInviteDlgState {
  /**
   * < 非法状态
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_INVALID = new JCSIPInviteDlgState("JCSIPInviteDlgState_INVALID", __JJMatchEngineJNI.JCSIPInviteDlgState_INVALID_get());
  /**
   * < 外呼中
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_OUTCALL_ING = new JCSIPInviteDlgState("JCSIPInviteDlgState_OUTCALL_ING");
  /**
   * < 来电
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_COMING = new JCSIPInviteDlgState("JCSIPInviteDlgState_COMING");
  /**
   * < 响铃
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_RING = new JCSIPInviteDlgState("JCSIPInviteDlgState_RING");
  /**
   * < 双方通话中
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_TALKING = new JCSIPInviteDlgState("JCSIPInviteDlgState_TALKING");
  /**
   * < 本地hold
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_HOLDED = new JCSIPInviteDlgState("JCSIPInviteDlgState_HOLDED");
  /**
   * < 对端hold
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_BEHOLDED = new JCSIPInviteDlgState("JCSIPInviteDlgState_BEHOLDED");
  /**
   * < 通话已取消
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_CANCEL = new JCSIPInviteDlgState("JCSIPInviteDlgState_CANCEL");
  /**
   * < 双方通话结束
   */
  public final static JCSIPInviteDlgState JCSIPInviteDlgState_DESTROYING = new JCSIPInviteDlgState("JCSIPInviteDlgState_DESTROYING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static JCSIPInviteDlgState swigToEnum(int swigValue) {
    // Fast path: this holds when values start at 0 and follow array order, for example value 3 at
    // index 3; the equality check stops a wrong constant from being returned when the values are
    // offset.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback for offset values: if the first value were 5, OUTCALL_ING would be 6, but index 6
    // holds BEHOLDED with value 11, so only this scan finds it.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // A value carried by no constant is an error rather than a null result.
    throw new IllegalArgumentException("No enum " + JCSIPInviteDlgState.class + " with value " + swigValue);
  }

  private JCSIPInviteDlgState(String swigName) {
    this.swigName = swigName;
    // Post-increment gives this constant the current counter and moves the counter one past it.
    this.swigValue = swigNext++;
  }

  private JCSIPInviteDlgState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Restarts the counter so the constants declared after this one continue from swigValue+1.
    swigNext = swigValue+1;
  }

  private JCSIPInviteDlgState(String swigName, JCSIPInviteDlgState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    // Shares another constant's int and continues numbering after it.
    swigNext = this.swigValue+1;
  }

  /**
   * Must list the constants in declaration order for the index fast path in swigToEnum to hit.
   */
  private static JCSIPInviteDlgState[] swigValues = { JCSIPInviteDlgState_INVALID, JCSIPInviteDlgState_OUTCALL_ING, JCSIPInviteDlgState_COMING, JCSIPInviteDlgState_RING, JCSIPInviteDlgState_TALKING, JCSIPInviteDlgState_HOLDED, JCSIPInviteDlgState_BEHOLDED, JCSIPInviteDlgState_CANCEL, JCSIPInviteDlgState_DESTROYING };
  /**
   * Static initializers run in textual order, so this reset to 0 runs after every constant is
   * built and does not change their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
