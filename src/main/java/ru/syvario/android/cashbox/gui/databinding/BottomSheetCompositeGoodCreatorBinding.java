/*
 * Gives typed access to the three required views of the composite good creator layout, under a
 * LinearLayout root. The inflate overloads create the tree and call bind, which looks up each
 * child in turn. bind throws a NullPointerException naming the first child it cannot find;
 * otherwise it returns an instance whose fields are all filled.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetCompositeGoodCreatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText goodNameInput;

  /**
   * Found by id like the other children, unlike bindings that reuse their root for such a field.
   */
  @NonNull
  public final FrameLayout inputLayout;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Private: only bind constructs an instance, after all three lookups have succeeded.
   */
  private BottomSheetCompositeGoodCreatorBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText goodNameInput, @NonNull FrameLayout inputLayout,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.goodNameInput = goodNameInput;
    this.inputLayout = inputLayout;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCompositeGoodCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCompositeGoodCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is this layout's root; parent only supplies
    // its layout params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_composite_good_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCompositeGoodCreatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each search, so after a break it names the missing child. For example,
    // if only text_input_layout is absent, the first two lookups pass and id ends as
    // R.id.text_input_layout.
    missingId: {
      id = R.id.good_name_input;
      TextInputEditText goodNameInput = rootView.findViewById(id);
      if (goodNameInput == null) {
        break missingId;
      }

      id = R.id.input_layout;
      FrameLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = rootView.findViewById(id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new BottomSheetCompositeGoodCreatorBinding((LinearLayout) rootView, goodNameInput,
          inputLayout, textInputLayout);
    }
    // Runs only after a break, turning the missing id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
