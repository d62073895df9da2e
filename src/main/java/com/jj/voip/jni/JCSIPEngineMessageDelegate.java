/*
 * Java proxy for a native message delegate that native code calls back through. It has two
 * callbacks: a result with attributes, and an incoming message that also carries content. The
 * ownership flag decides whether delete or finalization frees the native object. Each callback
 * picks native virtual dispatch for the base class and the native base body for subclasses.
 */
package com.jj.voip.jni;

public class JCSIPEngineMessageDelegate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected JCSIPEngineMessageDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JCSIPEngineMessageDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized against a concurrent finalizer; the native free happens at most once because the
   * flag is cleared first.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      __JJMatchEngineJNI.delete_JCSIPEngineMessageDelegate(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Drops ownership before delete, so only the address is forgotten.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    __JJMatchEngineJNI.JCSIPEngineMessageDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    __JJMatchEngineJNI.JCSIPEngineMessageDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates a Java-owned native object, then links it to this instance so native events reach
   * overrides.
   */
  public JCSIPEngineMessageDelegate() {
    this(__JJMatchEngineJNI.new_JCSIPEngineMessageDelegate(), true);
    __JJMatchEngineJNI.JCSIPEngineMessageDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void sipMessageResult(map_string_string attributions) {
    if (getClass() == JCSIPEngineMessageDelegate.class) __JJMatchEngineJNI.JCSIPEngineMessageDelegate_sipMessageResult(swigCPtr, this, map_string_string.getCPtr(attributions), attributions); else __JJMatchEngineJNI.JCSIPEngineMessageDelegate_sipMessageResultSwigExplicitJCSIPEngineMessageDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions);
  }

  /**
   * The content is passed only as its native address, unlike the attribute map, which goes as both
   * address and object.
   */
  public void sipMessageComing(map_string_string attributions, SWIGTYPE_p_std__vectorT_char_t content) {
    if (getClass() == JCSIPEngineMessageDelegate.class) __JJMatchEngineJNI.JCSIPEngineMessageDelegate_sipMessageComing(swigCPtr, this, map_string_string.getCPtr(attributions), attributions, SWIGTYPE_p_std__vectorT_char_t.getCPtr(content)); else __JJMatchEngineJNI.JCSIPEngineMessageDelegate_sipMessageComingSwigExplicitJCSIPEngineMessageDelegate(swigCPtr, this, map_string_string.getCPtr(attributions), attributions, SWIGTYPE_p_std__vectorT_char_t.getCPtr(content));
  }

}
