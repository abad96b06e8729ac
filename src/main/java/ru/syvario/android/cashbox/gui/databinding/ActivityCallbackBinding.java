/*
 * Holds typed references to the views of the activity_callback layout: three text inputs and the
 * two TextInputLayouts around email and phone. Both inflate overloads build the view tree and pass
 * its root to bind. bind resolves each required child by ID and either constructs the binding or
 * throws a NullPointerException naming the first missing ID.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityCallbackBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so a layout with any other root type fails with
   * ClassCastException before the binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText commentText;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final TextInputLayout emailFieldLayout;

  @NonNull
  public final TextInputEditText phoneField;

  @NonNull
  public final TextInputLayout phoneFieldLayout;

  /**
   * Private, so an instance exists only after bind has found every argument non-null.
   */
  private ActivityCallbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText commentText, @NonNull TextInputEditText emailField,
      @NonNull TextInputLayout emailFieldLayout, @NonNull TextInputEditText phoneField,
      @NonNull TextInputLayout phoneFieldLayout) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.emailField = emailField;
    this.emailFieldLayout = emailFieldLayout;
    this.phoneField = phoneField;
    this.phoneFieldLayout = phoneFieldLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes are not resolved against any
    // container, and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than parent, which is
    // what bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_callback, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallbackBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.comment_text;
      TextInputEditText commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.email_field;
      TextInputEditText emailField = rootView.findViewById(id);
      if (emailField == null) {
        break missingId;
      }

      // The lookup order decides what is reported: with both email_field_layout and phone_field
      // absent, only email_field_layout is named.
      id = R.id.email_field_layout;
      TextInputLayout emailFieldLayout = rootView.findViewById(id);
      if (emailFieldLayout == null) {
        break missingId;
      }

      id = R.id.phone_field;
      TextInputEditText phoneField = rootView.findViewById(id);
      if (phoneField == null) {
        break missingId;
      }

      id = R.id.phone_field_layout;
      TextInputLayout phoneFieldLayout = rootView.findViewById(id);
      if (phoneFieldLayout == null) {
        break missingId;
      }

      return new ActivityCallbackBinding((ConstraintLayout) rootView, commentText, emailField,
          emailFieldLayout, phoneField, phoneFieldLayout);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // ":id/phone_field_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
