/*
 * Holds an opaque native address with no operations of its own; getCPtr returns it, or 0 for null.
 */
package com.jj.voip.jni;

public class SWIGTYPE_p_std__vectorT_char_t {
  private long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_char_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_char_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_char_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
