/*
 * Java proxy for a native registration delegate with three callbacks: stack destroyed,
 * registration result and unregistration result. The constructor creates a native object owned by
 * Java and connects it to this instance. Native events then reach subclass overrides. An ownership
 * flag decides whether delete frees the native object. Each callback dispatches virtually only on
 * the exact base class.
 */
package com.jj.voip.jni;

public class JCSIPEngineRegisterDelegate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected JCSIPEngineRegisterDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null delegate so native code gets a null address.
   */
  protected static long getCPtr(JCSIPEngineRegisterDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The address is zeroed whatever the flag, so later callbacks on this object pass 0 to native
   * code.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      __JJMatchEngineJNI.delete_JCSIPEngineRegisterDelegate(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Disconnecting clears ownership first; delete then leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Hands freeing over to native code; this object will no longer delete it.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * The native pointer must be set by the delegated constructor before director_connect uses it.
   */
  public JCSIPEngineRegisterDelegate() {
    this(__JJMatchEngineJNI.new_JCSIPEngineRegisterDelegate(), true);
    __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * For a subclass the explicit native base body runs, so an override calling super cannot recurse
   * through native dispatch.
   */
  public void sipStackDestroy(map_string_string attributions) {
    if (getClass() == JCSIPEngineRegisterDelegate.class) __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipStackDestroy(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipStackDestroySwigExplicitJCSIPEngineRegisterDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  public void sipRegResult(map_string_string attributions) {
    if (getClass() == JCSIPEngineRegisterDelegate.class) __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipRegResult(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipRegResultSwigExplicitJCSIPEngineRegisterDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  /**
   * Uses the same dispatch rule as the other two callbacks of this delegate.
   */
  public void sipUnregResult(map_string_string attributions) {
    if (getClass() == JCSIPEngineRegisterDelegate.class) __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipUnregResult(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineRegisterDelegate_sipUnregResultSwigExplicitJCSIPEngineRegisterDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

}
