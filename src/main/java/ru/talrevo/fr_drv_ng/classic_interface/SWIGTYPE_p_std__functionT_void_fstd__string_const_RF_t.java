/*
 * Opaque holder of a native address for the native layer. The ownership flag is ignored and
 * nothing is released, and getCPtr returns 0 for a null holder.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

public class SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__functionT_void_fstd__string_const_RF_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
