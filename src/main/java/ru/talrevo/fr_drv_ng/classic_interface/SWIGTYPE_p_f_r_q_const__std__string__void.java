/*
 * Opaque holder of a native pointer address. It only stores the address and ignores cMemoryOwn, so
 * it frees nothing. getCPtr maps a null holder to 0.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class SWIGTYPE_p_f_r_q_const__std__string__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_r_q_const__std__string__void(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_r_q_const__std__string__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__std__string__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
