/*
 * Java proxy for a native call-event delegate, built so that native code can call back into Java.
 * A subclass overrides the callback methods. The constructor creates the native object and
 * connects it to this instance, so native events reach those overrides. swigCPtr holds the native
 * address and swigCMemOwn records whether Java must free it. Each callback either triggers native
 * virtual dispatch or runs the native base version, depending on the object's exact class.
 */
package com.jj.voip.jni;

public class JCSIPEngineCallDelegate {
  /**
   * Native address; 0 once deleted.
   */
  private long swigCPtr;
  /**
   * True when this Java object is responsible for freeing the native object.
   */
  protected boolean swigCMemOwn;

  protected JCSIPEngineCallDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JCSIPEngineCallDelegate obj) {
    // A null delegate is passed to native code as address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * When the garbage collector reclaims this object, it frees the native side if Java still owns
   * it.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a finalizer and an explicit call cannot both free the object. The flag is
   * cleared before the native delete, and the address is zeroed even when Java did not own the
   * object.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      __JJMatchEngineJNI.delete_JCSIPEngineCallDelegate(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Ownership is dropped first, so delete only forgets the address and never frees the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this call the native side is responsible for freeing the object, and delete will not
   * free it.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    __JJMatchEngineJNI.JCSIPEngineCallDelegate_change_ownership(this, swigCPtr, false);
  }

  /**
   * Java becomes responsible again, so delete or finalization will free the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    __JJMatchEngineJNI.JCSIPEngineCallDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * The native object must exist before director_connect can link it to this instance. The connect
   * step is what routes native virtual calls to Java overrides.
   */
  public JCSIPEngineCallDelegate() {
    this(__JJMatchEngineJNI.new_JCSIPEngineCallDelegate(), true);
    __JJMatchEngineJNI.JCSIPEngineCallDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * On the base class this runs native virtual dispatch. On a subclass it runs the native base
   * body, so an override that calls super does not bounce back into itself through native code.
   */
  public void sipFinishCreateCallDialog(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipFinishCreateCallDialog(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipFinishCreateCallDialogSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipOutCalling(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipOutCalling(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipOutCallingSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipRing(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipRing(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipRingSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipStopRing(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipStopRing(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipStopRingSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipComeInCalling(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipComeInCalling(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipComeInCallingSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipCallConnected(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallConnected(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallConnectedSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  /**
   * As with every callback here, the current swigCPtr is passed; after delete it is 0.
   */
  public void sipCallEnded(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallEnded(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallEndedSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipCallSwitchHold(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallSwitchHold(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_sipCallSwitchHoldSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void switchSpeaker(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_switchSpeaker(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_switchSpeakerSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void switchMute(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_switchMute(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_switchMuteSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  /**
   * The last callback keeps the same exact-class test; a new callback must follow it to avoid
   * recursion from subclass super calls.
   */
  public void mediaQosHeartbeat(map_string_string attributions) {
    if (getClass() == JCSIPEngineCallDelegate.class) __JJMatchEngineJNI.JCSIPEngineCallDelegate_mediaQosHeartbeat(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineCallDelegate_mediaQosHeartbeatSwigExplicitJCSIPEngineCallDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

}
