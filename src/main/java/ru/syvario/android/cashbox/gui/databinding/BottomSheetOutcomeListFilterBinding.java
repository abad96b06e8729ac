/*
 * Gives typed access to the views of the outcome-list filter bottom sheet layout, whose root is a
 * ScrollView. Either inflate overload loads the layout and hands its root to bind. bind looks up
 * every required child by id and fails at once if any is absent. Callers then read the public
 * fields and use getRoot to place the sheet. The binding holds only view references and keeps no
 * mutable state.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetOutcomeListFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button applyFilterBtn;

  @NonNull
  public final AutoCompleteTextView autocompleteClientTypeTextView;

  @NonNull
  public final AutoCompleteTextView autocompleteLegalTypeTextView;

  @NonNull
  public final TextInputEditText fieldDateFrom;

  @NonNull
  public final TextInputEditText fieldDateTo;

  @NonNull
  public final LinearLayout posList;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView40;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * present.
   */
  private BottomSheetOutcomeListFilterBinding(@NonNull ScrollView rootView,
      @NonNull Button applyFilterBtn, @NonNull AutoCompleteTextView autocompleteClientTypeTextView,
      @NonNull AutoCompleteTextView autocompleteLegalTypeTextView,
      @NonNull TextInputEditText fieldDateFrom, @NonNull TextInputEditText fieldDateTo,
      @NonNull LinearLayout posList, @NonNull TextView textView39, @NonNull TextView textView40) {
    this.rootView = rootView;
    this.applyFilterBtn = applyFilterBtn;
    this.autocompleteClientTypeTextView = autocompleteClientTypeTextView;
    this.autocompleteLegalTypeTextView = autocompleteLegalTypeTextView;
    this.fieldDateFrom = fieldDateFrom;
    this.fieldDateTo = fieldDateTo;
    this.posList = posList;
    this.textView39 = textView39;
    this.textView40 = textView40;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetOutcomeListFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetOutcomeListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so that its LayoutParams are built for the root
    // without adding it yet, and adding happens below only on request. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_outcome_list_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetOutcomeListFilterBinding bind(@NonNull View rootView) {
    // id holds the resource id currently being looked up, so after a break it names the view that
    // was not found.
    int id;
    // Each lookup breaks out of this labeled block on null; reaching the end of the block means
    // all eight views were found.
    missingId: {
      id = R.id.apply_filter_btn;
      Button applyFilterBtn = rootView.findViewById(id);
      if (applyFilterBtn == null) {
        break missingId;
      }

      id = R.id.autocompleteClientTypeTextView;
      AutoCompleteTextView autocompleteClientTypeTextView = rootView.findViewById(id);
      if (autocompleteClientTypeTextView == null) {
        break missingId;
      }

      id = R.id.autocompleteLegalTypeTextView;
      AutoCompleteTextView autocompleteLegalTypeTextView = rootView.findViewById(id);
      if (autocompleteLegalTypeTextView == null) {
        break missingId;
      }

      id = R.id.field_date_from;
      TextInputEditText fieldDateFrom = rootView.findViewById(id);
      if (fieldDateFrom == null) {
        break missingId;
      }

      id = R.id.field_date_to;
      TextInputEditText fieldDateTo = rootView.findViewById(id);
      if (fieldDateTo == null) {
        break missingId;
      }

      id = R.id.pos_list;
      LinearLayout posList = rootView.findViewById(id);
      if (posList == null) {
        break missingId;
      }

      id = R.id.textView39;
      TextView textView39 = rootView.findViewById(id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = rootView.findViewById(id);
      if (textView40 == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so binding a view of any other type throws a
      // ClassCastException.
      return new BottomSheetOutcomeListFilterBinding((ScrollView) rootView, applyFilterBtn,
          autocompleteClientTypeTextView, autocompleteLegalTypeTextView, fieldDateFrom, fieldDateTo,
          posList, textView39, textView40);
    }
    // Reached only through a break, and the resource name of the last id tried goes into the
    // message; for example, a layout lacking pos_list reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
