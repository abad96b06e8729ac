/*
 * Binds the activity_create_client layout: nine TextInputEditText fields, a Button, a ProgressBar,
 * textView34 and a ScrollView, all under a ConstraintLayout root. inflate builds the tree and bind
 * walks thirteen IDs in a fixed order. If a layout change drops or renames any of those IDs, bind
 * throws a NullPointerException naming the first such ID. Once constructed, the binding never
 * changes and none of its public fields is null.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityCreateClientBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText birthday;

  @NonNull
  public final TextInputEditText code;

  @NonNull
  public final TextInputEditText comment;

  @NonNull
  public final TextInputEditText discount;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final Button getCodeBtn;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputEditText middleName;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView34;

  /**
   * If the view under this ID is not a ScrollView, the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ScrollView view;

  /**
   * The parameters follow the same order as bind's lookups, sorted by ID name, so a new view goes
   * in at the matching position in the fields, here and in bind.
   */
  private ActivityCreateClientBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText birthday, @NonNull TextInputEditText code,
      @NonNull TextInputEditText comment, @NonNull TextInputEditText discount,
      @NonNull TextInputEditText email, @NonNull TextInputEditText firstName,
      @NonNull Button getCodeBtn, @NonNull TextInputEditText lastName,
      @NonNull TextInputEditText middleName, @NonNull TextInputEditText phone,
      @NonNull ProgressBar progressBar, @NonNull TextView textView34, @NonNull ScrollView view) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.code = code;
    this.comment = comment;
    this.discount = discount;
    this.email = email;
    this.firstName = firstName;
    this.getCodeBtn = getCodeBtn;
    this.lastName = lastName;
    this.middleName = middleName;
    this.phone = phone;
    this.progressBar = progressBar;
    this.textView34 = textView34;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateClientBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns this layout's root, which bind requires; the parent, if any,
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_create_client, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateClientBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.birthday;
      TextInputEditText birthday = rootView.findViewById(id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.code;
      TextInputEditText code = rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      id = R.id.comment;
      TextInputEditText comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.discount;
      TextInputEditText discount = rootView.findViewById(id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText firstName = rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      // The Button is checked like the text fields; a missing get_code_btn is reported as a
      // missing view, with its ID in the message.
      id = R.id.get_code_btn;
      Button getCodeBtn = rootView.findViewById(id);
      if (getCodeBtn == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText lastName = rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.middle_name;
      TextInputEditText middleName = rootView.findViewById(id);
      if (middleName == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      // This ID is camelCase while most others use underscores; bind only needs it to match the
      // layout exactly.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = rootView.findViewById(id);
      if (textView34 == null) {
        break missingId;
      }

      // view is the last lookup, so if it and birthday were both missing, only birthday would be
      // reported.
      id = R.id.view;
      ScrollView view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly; the compiler can't catch two
      // swapped TextInputEditText arguments, since they share a type.
      return new ActivityCreateClientBinding((ConstraintLayout) rootView, birthday, code, comment,
          discount, email, firstName, getCodeBtn, lastName, middleName, phone, progressBar,
          textView34, view);
    }
    // The message gives the full resource name of the failing ID, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
