/*
 * Java-side enumeration of SIP stack states in the typesafe-enum pattern used by SWIG bindings,
 * where each constant carries a name and an integer matching the native side. The first constant
 * takes its value from the native library. Each later constant takes the next integer from the
 * shared swigNext counter, so declaration order fixes the values. swigToEnum maps a native integer
 * back to its constant.
 */
package com.jj.voip.jni;

public final class JCSIPStackState {
  public final static JCSIPStackState JCSIPStackState_INVALID = new JCSIPStackState("JCSIPStackState_INVALID", __JJMatchEngineJNI.JCSIPStackState_INVALID_get());
  /**
   * If INVALID's native value is n, REGISTERING through DESTROYING receive n+1 to n+5 in this
   * order.
   */
  public final static JCSIPStackState JCSIPStackState_REGISTERING = new JCSIPStackState("JCSIPStackState_REGISTERING");
  public final static JCSIPStackState JCSIPStackState_REGISTERED = new JCSIPStackState("JCSIPStackState_REGISTERED");
  public final static JCSIPStackState JCSIPStackState_UNREGISTERING = new JCSIPStackState("JCSIPStackState_UNREGISTERING");
  public final static JCSIPStackState JCSIPStackState_UNREGISTERED = new JCSIPStackState("JCSIPStackState_UNREGISTERED");
  public final static JCSIPStackState JCSIPStackState_DESTROYING = new JCSIPStackState("JCSIPStackState_DESTROYING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * First indexes the array by the value, which works while values equal array positions.
   * Otherwise it scans every constant, and it throws IllegalArgumentException for an unknown
   * value.
   */
  public static JCSIPStackState swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + JCSIPStackState.class + " with value " + swigValue);
  }

  private JCSIPStackState(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private JCSIPStackState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private JCSIPStackState(String swigName, JCSIPStackState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static JCSIPStackState[] swigValues = { JCSIPStackState_INVALID, JCSIPStackState_REGISTERING, JCSIPStackState_REGISTERED, JCSIPStackState_UNREGISTERING, JCSIPStackState_UNREGISTERED, JCSIPStackState_DESTROYING };
  /**
   * This initializer runs after the constants are built, because it comes later in the text, so it
   * resets the counter only after their values are already fixed.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
