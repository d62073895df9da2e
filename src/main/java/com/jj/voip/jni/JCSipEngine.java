/*
 * Wraps a native engine object held as a raw address and forwards each call to a static native
 * function, passing that address and this object. Map arguments go as both their native address
 * from map_string_string.getCPtr and the Java wrapper itself. createOneStack returns a String
 * handle of the kind that the other sip methods take as their first argument. delete frees the
 * native object only when this wrapper owns it, and finalize calls delete when the object is
 * collected.
 */
package com.jj.voip.jni;

public class JCSipEngine {
  /**
   * True when this wrapper must free the native object; delete clears it before freeing so a
   * second delete cannot free again.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address; 0 means none or already released.
   */
  private long swigCPtr;

  protected JCSipEngine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JCSipEngine obj) {
    // A null wrapper becomes address 0 for the native side.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs at garbage collection; because delete checks and zeroes the pointer, an explicit delete
   * before it makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and finalize cannot both pass the pointer check and free
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        __JJMatchEngineJNI.delete_JCSipEngine(swigCPtr);
      }
      // Zeroed even when not owned, so after delete every forwarding method passes 0.
      swigCPtr = 0;
    }
  }

  public JCSipEngine() {
    // Allocates a new native engine and marks it owned, so delete will free it.
    this(__JJMatchEngineJNI.new_JCSipEngine(), true);
  }

/**
   * < 创建一个协议栈实例，返回其句柄
 */
  public String createOneStack(map_string_string param) {
    // Passing param alongside its address keeps the Java map wrapper reachable while the native
    // call runs.
    return __JJMatchEngineJNI.JCSipEngine_createOneStack(swigCPtr, this, map_string_string.getCPtr(param), param);
  }

/**
   * < 打开日志功能
 */
  public void logOpen(map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_logOpen(swigCPtr, this, map_string_string.getCPtr(param), param);
  }

  public void logClose() {
    __JJMatchEngineJNI.JCSipEngine_logClose(swigCPtr, this);
  }

  public void sipRegister(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipRegister(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  public void sipUnRegister(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipUnRegister(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  public void sipCall(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipCall(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  public void sipAccept(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipAccept(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  public void sipEndCall(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipEndCall(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  public void sipSwitchHold(String pstrStackHandle, map_string_string param) {
    __JJMatchEngineJNI.JCSipEngine_sipSwitchHold(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(param), param);
  }

  /**
   * Unlike the other calls, the message body goes as a plain String next to the parameter map.
   */
  public void sipMessage(String pstrStackHandle, map_string_string params, String msgBodyCon) {
    __JJMatchEngineJNI.JCSipEngine_sipMessage(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(params), params, msgBodyCon);
  }

/**
   * < 获取一个协议栈句柄的状态
 */
  public JCSIPAccountState sipGetStackState(String pstrStackHandle) {
    // The native state int is mapped to a constant by JCSIPAccountState.swigToEnum.
    return JCSIPAccountState.swigToEnum(__JJMatchEngineJNI.JCSipEngine_sipGetStackState(swigCPtr, this, pstrStackHandle));
  }

/**
  * < 开关扬声器
*/
  public void sipSwitchSpeaker(String pstrStackHandle, map_string_string params) {
    __JJMatchEngineJNI.JCSipEngine_sipSwitchSpeaker(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(params), params);
  }

  /**
   * < 静音本地采集
 */
  public void sipSwitchMute(String pstrStackHandle, map_string_string params) {
    __JJMatchEngineJNI.JCSipEngine_sipSwitchMute(swigCPtr, this, pstrStackHandle, map_string_string.getCPtr(params), params);
  }

/**
	 * < 注册相关的代理通知
 */
  public void setRegisterDelegate(JCSIPEngineRegisterDelegate delegate) {
    // The delegate object is passed with its address so the native side can reach the Java
    // callbacks.
    __JJMatchEngineJNI.JCSipEngine_setRegisterDelegate(swigCPtr, this, JCSIPEngineRegisterDelegate.getCPtr(delegate), delegate);
  }

  /**
   * < 呼叫相关的代理通知
 */
  public void setCallDelegate(JCSIPEngineCallDelegate delegate) {
    __JJMatchEngineJNI.JCSipEngine_setCallDelegate(swigCPtr, this, JCSIPEngineCallDelegate.getCPtr(delegate), delegate);
  }

  /**
   * < 消息相关的代理通知
 */
  public void setMessageDelegate(JCSIPEngineMessageDelegate delegate) {
    __JJMatchEngineJNI.JCSipEngine_setMessageDelegate(swigCPtr, this, JCSIPEngineMessageDelegate.getCPtr(delegate), delegate);
  }

}
