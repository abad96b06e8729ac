/*
 * Wraps the views of the removable_text_input_layout resource: a LinearLayout root holding an
 * ImageButton, its FrameLayout wrapper and a TextInputEditText. Both inflate overloads end in
 * bind. bind looks up the three children by id and either returns an instance holding all of them
 * or throws, so a returned binding never has a null field.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class RemovableTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton delBtn;

  @NonNull
  public final FrameLayout delBtnWrapper;

  @NonNull
  public final TextInputEditText qrCodeField;

  private RemovableTextInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton delBtn, @NonNull FrameLayout delBtnWrapper,
      @NonNull TextInputEditText qrCodeField) {
    this.rootView = rootView;
    this.delBtn = delBtn;
    this.delBtnWrapper = delBtnWrapper;
    this.qrCodeField = qrCodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemovableTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemovableTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the returned view the layout's own root rather than parent, and
    // bind needs that root for its cast; parent still supplies layout params. When attachToParent
    // is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.removable_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemovableTextInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view. For example,
    // if del_btn is present but del_btn_wrapper is absent, id holds R.id.del_btn_wrapper when the
    // block exits and the message names that view.
    missingId: {
      id = R.id.del_btn;
      ImageButton delBtn = (ImageButton) rootView.findViewById(id);
      if (delBtn == null) {
        break missingId;
      }

      id = R.id.del_btn_wrapper;
      FrameLayout delBtnWrapper = (FrameLayout) rootView.findViewById(id);
      if (delBtnWrapper == null) {
        break missingId;
      }

      id = R.id.qr_code_field;
      TextInputEditText qrCodeField = (TextInputEditText) rootView.findViewById(id);
      if (qrCodeField == null) {
        break missingId;
      }

      return new RemovableTextInputLayoutBinding((LinearLayout) rootView, delBtn, delBtnWrapper,
          qrCodeField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
