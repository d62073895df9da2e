/*
 * A typesafe enum over native account-state codes. The first constant takes its number from the
 * native library. Each later constant takes the next integer through the shared swigNext counter,
 * so declaration order fixes every value. swigToEnum maps a native code back to its constant and
 * throws when no constant matches.
 */
package com.jj.voip.jni;

public final class JCSIPAccountState {
  public final static JCSIPAccountState JCSIPStackState_INVALID = new JCSIPAccountState("JCSIPStackState_INVALID", __JJMatchEngineJNI.JCSIPStackState_INVALID_get());
  public final static JCSIPAccountState JCSIPStackState_REGISTERING = new JCSIPAccountState("JCSIPStackState_REGISTERING");
  public final static JCSIPAccountState JCSIPStackState_REGISTERED = new JCSIPAccountState("JCSIPStackState_REGISTERED");
  public final static JCSIPAccountState JCSIPStackState_UNREGISTERING = new JCSIPAccountState("JCSIPStackState_UNREGISTERING");
  public final static JCSIPAccountState JCSIPStackState_UNREGISTERED = new JCSIPAccountState("JCSIPStackState_UNREGISTERED");
  public final static JCSIPAccountState JCSIPStackState_DESTROYING = new JCSIPAccountState("JCSIPStackState_DESTROYING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static JCSIPAccountState swigToEnum(int swigValue) {
    // Fast path for the case where values equal array positions. If INVALID is 0, then code 2 is
    // found straight away at index 2 as REGISTERED.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback when the native base is not 0. With base 1, code 3 sits at index 2 and is only
    // found by this scan.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + JCSIPAccountState.class + " with value " + swigValue);
  }

  private JCSIPAccountState(String swigName) {
    this.swigName = swigName;
    // Takes the counter value, then advances it, so consecutive constants get consecutive codes.
    this.swigValue = swigNext++;
  }

  private JCSIPAccountState(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Resets the counter so that constants declared after an explicit value continue from it.
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's code and makes following implicit codes continue after it.
   */
  private JCSIPAccountState(String swigName, JCSIPAccountState swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static JCSIPAccountState[] swigValues = { JCSIPStackState_INVALID, JCSIPStackState_REGISTERING, JCSIPStackState_REGISTERED, JCSIPStackState_UNREGISTERING, JCSIPStackState_UNREGISTERED, JCSIPStackState_DESTROYING };
  /**
   * Static initializers run in text order, so this runs after all six constants are built and only
   * resets the counter, leaving their codes unchanged.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
