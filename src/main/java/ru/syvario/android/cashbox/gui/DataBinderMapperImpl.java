/*
 * Maps eleven layout resources and their view tags to the matching data-binding classes, and
 * translates binding ids and tags in both directions. getDataBinder first turns an R.layout id
 * into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then picks the binding class from the
 * view's tag string. getLayoutId does the reverse, from tag to R.layout id, and
 * convertBrIdToString turns BR ids into names. The three lookup tables must stay in step with each
 * other and with BR when a layout or variable is added.
 */
package ru.syvario.android.cashbox.gui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.syvario.android.cashbox.gui.databinding.ActivityReturnPaymentBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.ActivityReturnPaymentBindingLandImpl;
import ru.syvario.android.cashbox.gui.databinding.BottomSheetAlcoholPreviewBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.BottomSheetReturnProgressBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentAcquiringSettingsBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentAutoprintBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentCrmSettingsBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentFinishPaymentBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentScaleBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.FragmentShiftBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.OpenBeerDialogBindingImpl;
import ru.syvario.android.cashbox.gui.databinding.OpenTareDialogLayoutBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYRETURNPAYMENT = 1;

  private static final int LAYOUT_BOTTOMSHEETALCOHOLPREVIEW = 2;

  private static final int LAYOUT_BOTTOMSHEETRETURNPROGRESS = 3;

  private static final int LAYOUT_FRAGMENTACQUIRINGSETTINGS = 4;

  private static final int LAYOUT_FRAGMENTAUTOPRINT = 5;

  private static final int LAYOUT_FRAGMENTCRMSETTINGS = 6;

  private static final int LAYOUT_FRAGMENTFINISHPAYMENT = 7;

  private static final int LAYOUT_FRAGMENTSCALE = 8;

  private static final int LAYOUT_FRAGMENTSHIFT = 9;

  private static final int LAYOUT_OPENBEERDIALOG = 10;

  private static final int LAYOUT_OPENTAREDIALOGLAYOUT = 11;

  /**
   * Keyed by R.layout id; the capacity of 11 matches the eleven layouts registered in the static
   * block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_return_payment, LAYOUT_ACTIVITYRETURNPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_alcohol_preview, LAYOUT_BOTTOMSHEETALCOHOLPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_return_progress, LAYOUT_BOTTOMSHEETRETURNPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_acquiring_settings, LAYOUT_FRAGMENTACQUIRINGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autoprint, LAYOUT_FRAGMENTAUTOPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_crm_settings, LAYOUT_FRAGMENTCRMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finish_payment, LAYOUT_FRAGMENTFINISHPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scale, LAYOUT_FRAGMENTSCALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shift, LAYOUT_FRAGMENTSHIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.open_beer_dialog, LAYOUT_OPENBEERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.open_tare_dialog_layout, LAYOUT_OPENTAREDIALOGLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a view inflated from fragment_shift arrives with R.layout.fragment_shift, this
    // lookup yields 9 and the LAYOUT_FRAGMENTSHIFT case runs. An unrelated layout id yields 0, and
    // the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout variant the view came from, so a view without a tag cannot be
      // matched and fails at once instead of getting a wrong binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRETURNPAYMENT: {
          // This layout has a default and a landscape variant, told apart only by the tag prefix,
          // and each variant gets its own binding class.
          if ("layout/activity_return_payment_0".equals(tag)) {
            return new ActivityReturnPaymentBindingImpl(component, view);
          }
          if ("layout-land/activity_return_payment_0".equals(tag)) {
            return new ActivityReturnPaymentBindingLandImpl(component, view);
          }
          // A tag that matches neither variant means the view and the layout id disagree, and the
          // exception reports the tag that was received.
          throw new IllegalArgumentException("The tag for activity_return_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETALCOHOLPREVIEW: {
          if ("layout/bottom_sheet_alcohol_preview_0".equals(tag)) {
            return new BottomSheetAlcoholPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_alcohol_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETRETURNPROGRESS: {
          if ("layout/bottom_sheet_return_progress_0".equals(tag)) {
            return new BottomSheetReturnProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_return_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACQUIRINGSETTINGS: {
          if ("layout/fragment_acquiring_settings_0".equals(tag)) {
            return new FragmentAcquiringSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_acquiring_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOPRINT: {
          if ("layout/fragment_autoprint_0".equals(tag)) {
            return new FragmentAutoprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autoprint is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCRMSETTINGS: {
          if ("layout/fragment_crm_settings_0".equals(tag)) {
            return new FragmentCrmSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_crm_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINISHPAYMENT: {
          if ("layout/fragment_finish_payment_0".equals(tag)) {
            return new FragmentFinishPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finish_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCALE: {
          if ("layout/fragment_scale_0".equals(tag)) {
            return new FragmentScaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scale is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHIFT: {
          if ("layout/fragment_shift_0".equals(tag)) {
            return new FragmentShiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shift is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENBEERDIALOG: {
          if ("layout/open_beer_dialog_0".equals(tag)) {
            return new OpenBeerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for open_beer_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENTAREDIALOGLAYOUT: {
          if ("layout/open_tare_dialog_layout_0".equals(tag)) {
            return new OpenTareDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for open_tare_dialog_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the eleven in INTERNAL_LAYOUT_ID_LOOKUP; null
    // signals that this mapper does not handle it.
    return null;
  }

  /**
   * For layouts inflated as several root views. A null or empty array returns null before any
   * lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and it must be present for any layout known here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout this method returns null once the tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag checks in getDataBinder: a null or unknown tag yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout-land/activity_return_payment_0" gives R.layout.activity_return_payment, the
    // same id as the default tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 8, so unknown BR ids come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper from the androidx data-binding library is returned as this mapper's
    // one dependency; capacity 1 fits that single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes: their tables are built on first access to sKeys, not when DataBinderMapperImpl
   * itself is initialized.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Ids and names here must equal the constants in BR; for example, BR.viewmodel is 8 and maps
      // to "viewmodel".
      sKeys.put(0, "_all");
      sKeys.put(1, "acquiringViewModel");
      sKeys.put(2, "baseViewModel");
      sKeys.put(3, "data");
      sKeys.put(4, "isServiceEnabled");
      sKeys.put(5, "presenter");
      sKeys.put(6, "status");
      sKeys.put(7, "statusMessage");
      sKeys.put(8, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Capacity 12 covers the eleven layouts plus the second, landscape tag for
     * activity_return_payment.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      // Keys are the exact tag strings compared in getDataBinder, so a change to one must be
      // mirrored in the other.
      sKeys.put("layout/activity_return_payment_0", R.layout.activity_return_payment);
      sKeys.put("layout-land/activity_return_payment_0", R.layout.activity_return_payment);
      sKeys.put("layout/bottom_sheet_alcohol_preview_0", R.layout.bottom_sheet_alcohol_preview);
      sKeys.put("layout/bottom_sheet_return_progress_0", R.layout.bottom_sheet_return_progress);
      sKeys.put("layout/fragment_acquiring_settings_0", R.layout.fragment_acquiring_settings);
      sKeys.put("layout/fragment_autoprint_0", R.layout.fragment_autoprint);
      sKeys.put("layout/fragment_crm_settings_0", R.layout.fragment_crm_settings);
      sKeys.put("layout/fragment_finish_payment_0", R.layout.fragment_finish_payment);
      sKeys.put("layout/fragment_scale_0", R.layout.fragment_scale);
      sKeys.put("layout/fragment_shift_0", R.layout.fragment_shift);
      sKeys.put("layout/open_beer_dialog_0", R.layout.open_beer_dialog);
      sKeys.put("layout/open_tare_dialog_layout_0", R.layout.open_tare_dialog_layout);
    }
  }
}
