/*
 * Binds the activity_egais_settings layout, which has a ConstraintLayout root holding two text
 * inputs with their TextInputLayouts, a switch, a save button, a spinner and textView52. inflate
 * builds the tree and bind searches it for eight children by ID. The first missing child ends the
 * search and is named in a NullPointerException; otherwise bind returns a binding with eight fixed
 * references, none of them null.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityEgaisSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; a root of another type fails bind's cast with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputLayout addressInputLayout;

  /**
   * The view under this ID must be a SwitchCompat or a subclass of it; any other type fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final SwitchCompat enabledEgaisSwitch;

  @NonNull
  public final TextInputEditText fsraridInput;

  @NonNull
  public final TextInputLayout fsraridInputLayout;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final android.widget.Spinner spinner;

  @NonNull
  public final TextView textView52;

  /**
   * Private, so a binding exists only once bind has found all eight views.
   */
  private ActivityEgaisSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText addressInput, @NonNull TextInputLayout addressInputLayout,
      @NonNull SwitchCompat enabledEgaisSwitch, @NonNull TextInputEditText fsraridInput,
      @NonNull TextInputLayout fsraridInputLayout, @NonNull Button saveBtn,
      @NonNull android.widget.Spinner spinner, @NonNull TextView textView52) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.addressInputLayout = addressInputLayout;
    this.enabledEgaisSwitch = enabledEgaisSwitch;
    this.fsraridInput = fsraridInput;
    this.fsraridInputLayout = fsraridInputLayout;
    this.saveBtn = saveBtn;
    this.spinner = spinner;
    this.textView52 = textView52;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEgaisSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent, so the root is returned unattached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEgaisSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps the returned view the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_egais_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null here; passing true with a null parent fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEgaisSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.address_input;
      TextInputEditText addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }

      // The wrapping layouts are required as well, so removing a TextInputLayout while keeping its
      // input field still makes bind throw.
      id = R.id.address_input_layout;
      TextInputLayout addressInputLayout = rootView.findViewById(id);
      if (addressInputLayout == null) {
        break missingId;
      }

      id = R.id.enabled_egais_switch;
      SwitchCompat enabledEgaisSwitch = rootView.findViewById(id);
      if (enabledEgaisSwitch == null) {
        break missingId;
      }

      id = R.id.fsrarid_input;
      TextInputEditText fsraridInput = rootView.findViewById(id);
      if (fsraridInput == null) {
        break missingId;
      }

      // If fsrarid_input and fsrarid_input_layout were both missing, the input is checked first
      // and is the only one reported.
      id = R.id.fsrarid_input_layout;
      TextInputLayout fsraridInputLayout = rootView.findViewById(id);
      if (fsraridInputLayout == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.spinner;
      android.widget.Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // textView52 is checked last, so it is reported only when the seven views before it were all
      // found.
      id = R.id.textView52;
      TextView textView52 = rootView.findViewById(id);
      if (textView52 == null) {
        break missingId;
      }

      // The eight arguments must follow the constructor's order; the two input and layout pairs
      // share types, so a swap would still compile.
      return new ActivityEgaisSettingsBinding((ConstraintLayout) rootView, addressInput,
          addressInputLayout, enabledEgaisSwitch, fsraridInput, fsraridInputLayout, saveBtn,
          spinner, textView52);
    }
    // id here is always the last ID assigned in the block, the one whose findViewById returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
