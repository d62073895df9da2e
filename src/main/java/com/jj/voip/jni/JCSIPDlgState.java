/*
 * Typesafe enum for the four native dialog states. It works the same way as the account-state
 * enum: INVALID takes its code from the native library and SENDING, RECVED and DESTROYING follow
 * it in steps of one. swigToEnum looks a code up by index first, then by scan, and throws if none
 * matches.
 */
package com.jj.voip.jni;

public final class JCSIPDlgState {
  public final static JCSIPDlgState JCSIPDlgState_INVALID = new JCSIPDlgState("JCSIPDlgState_INVALID", __JJMatchEngineJNI.JCSIPDlgState_INVALID_get());
  public final static JCSIPDlgState JCSIPDlgState_SENDING = new JCSIPDlgState("JCSIPDlgState_SENDING");
  public final static JCSIPDlgState JCSIPDlgState_RECVED = new JCSIPDlgState("JCSIPDlgState_RECVED");
  public final static JCSIPDlgState JCSIPDlgState_DESTROYING = new JCSIPDlgState("JCSIPDlgState_DESTROYING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static JCSIPDlgState swigToEnum(int swigValue) {
    // An index hit only counts when the stored code equals the index; with a native base of 0,
    // code 3 returns DESTROYING directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + JCSIPDlgState.class + " with value " + swigValue);
  }

  private JCSIPDlgState(String swigName) {
    this.swigName = swigName;
    // Post-increment gives each implicit constant the next code after the one before it.
    this.swigValue = swigNext++;
  }

  private JCSIPDlgState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private JCSIPDlgState(String swigName, JCSIPDlgState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static JCSIPDlgState[] swigValues = { JCSIPDlgState_INVALID, JCSIPDlgState_SENDING, JCSIPDlgState_RECVED, JCSIPDlgState_DESTROYING };
  /**
   * Runs after the constants are built, because static fields initialize top to bottom, so it does
   * not change their codes.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
