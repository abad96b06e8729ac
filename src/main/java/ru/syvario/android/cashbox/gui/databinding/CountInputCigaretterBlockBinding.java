/*
 * Binds the count_input_cigaretter_block layout, exposing its apply button and count input field
 * as typed fields over a RelativeLayout root. Both inflate overloads end in bind, which requires
 * both children to exist and reports the first missing one by resource name.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class CountInputCigaretterBlockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button applyBtn;

  @NonNull
  public final TextInputEditText countInput;

  private CountInputCigaretterBlockBinding(@NonNull RelativeLayout rootView,
      @NonNull Button applyBtn, @NonNull TextInputEditText countInput) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.countInput = countInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountInputCigaretterBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root keeps no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountInputCigaretterBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A true attachToParent needs a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.count_input_cigaretter_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountInputCigaretterBlockBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // apply_btn is checked before count_input, so apply_btn is the one named when both are
    // missing.
    missingId: {
      id = R.id.apply_btn;
      Button applyBtn = (Button) rootView.findViewById(id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.count_input;
      TextInputEditText countInput = (TextInputEditText) rootView.findViewById(id);
      if (countInput == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; otherwise it throws ClassCastException.
      return new CountInputCigaretterBlockBinding((RelativeLayout) rootView, applyBtn, countInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
