/*
 * Binds the activity_discounts layout: a ListView, two discount input fields, a TabHost, two
 * LinearLayouts, and the TabHost's tab strip and content frame. bind resolves the app's own IDs
 * first, then the two platform IDs. If a view is absent it throws a NullPointerException with that
 * view's resource name; otherwise it returns a binding whose references never change.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityDiscountsBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView discountList;

  @NonNull
  public final TextInputEditText discountSumField;

  @NonNull
  public final TextInputEditText discountSumPercent;

  /**
   * Binding does no TabHost setup; tabs exist only once setup() and addTab have been called on
   * this host.
   */
  @NonNull
  public final TabHost tabHost;

  @NonNull
  public final LinearLayout tabPercentDiscount;

  @NonNull
  public final LinearLayout tabPercentSum;

  /**
   * Looked up under android.R.id.tabcontent, the ID that TabHost.setup() expects for the frame
   * holding tab content.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Looked up under android.R.id.tabs, the ID that setup() requires for the TabWidget.
   */
  @NonNull
  public final TabWidget tabs;

  private ActivityDiscountsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView discountList, @NonNull TextInputEditText discountSumField,
      @NonNull TextInputEditText discountSumPercent, @NonNull TabHost tabHost,
      @NonNull LinearLayout tabPercentDiscount, @NonNull LinearLayout tabPercentSum,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.discountList = discountList;
    this.discountSumField = discountSumField;
    this.discountSumPercent = discountSumPercent;
    this.tabHost = tabHost;
    this.tabPercentDiscount = tabPercentDiscount;
    this.tabPercentSum = tabPercentSum;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscountsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is this layout's root, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_discounts, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscountsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Order matters for reporting: if discount_list and tabs are both missing, only
      // discount_list is named.
      id = R.id.discount_list;
      ListView discountList = rootView.findViewById(id);
      if (discountList == null) {
        break missingId;
      }

      id = R.id.discount_sum_field;
      TextInputEditText discountSumField = rootView.findViewById(id);
      if (discountSumField == null) {
        break missingId;
      }

      id = R.id.discount_sum_percent;
      TextInputEditText discountSumPercent = rootView.findViewById(id);
      if (discountSumPercent == null) {
        break missingId;
      }

      id = R.id.tabHost;
      TabHost tabHost = rootView.findViewById(id);
      if (tabHost == null) {
        break missingId;
      }

      id = R.id.tab_percent_discount;
      LinearLayout tabPercentDiscount = rootView.findViewById(id);
      if (tabPercentDiscount == null) {
        break missingId;
      }

      id = R.id.tab_percent_sum;
      LinearLayout tabPercentSum = rootView.findViewById(id);
      if (tabPercentSum == null) {
        break missingId;
      }

      // These two IDs come from the platform, so getResourceName reports them under the android
      // package, e.g. "android:id/tabcontent".
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The constructor's parameter order mirrors the lookups; the two LinearLayouts share a type,
      // so swapping them would still compile.
      return new ActivityDiscountsBinding((ConstraintLayout) rootView, discountList,
          discountSumField, discountSumPercent, tabHost, tabPercentDiscount, tabPercentSum,
          tabcontent, tabs);
    }
    // id still holds the ID whose lookup failed, because each check breaks out right after
    // assigning it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
