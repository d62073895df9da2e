package com.jj.voip.jni;

/**
 * Proxy of the native std::map&lt;std::string, std::string&gt; that carries every parameter and
 * result between the Java side and the SIP engine. The map itself lives on the native side at
 * swigCPtr.
 */
public class map_string_string {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected map_string_string(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(map_string_string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        __JJMatchEngineJNI.delete_map_string_string(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public map_string_string() {
    this(__JJMatchEngineJNI.new_map_string_string__SWIG_0(), true);
  }

  /**
   * Throws IndexOutOfBoundsException for a key the map does not hold; check has_key first.
   */
  public String get(String key) {
    return __JJMatchEngineJNI.map_string_string_get(swigCPtr, this, key);
  }

  public void set(String key, String x) {
    __JJMatchEngineJNI.map_string_string_set(swigCPtr, this, key, x);
  }

  public boolean has_key(String key) {
    return __JJMatchEngineJNI.map_string_string_has_key(swigCPtr, this, key);
  }

}
