/*
 * Binds the activity_light_login layout to typed final fields: a ConstraintLayout root holding an
 * image, a PIN edit text, a progress bar and two buttons. inflate inflates without attaching, adds
 * the root to the parent only when asked, then hands the root to bind. bind looks up each child by
 * id in a fixed order, one findViewById search each. It builds the instance only when all five are
 * found; otherwise it throws a NullPointerException that names the first id it failed to find. The
 * fields are final, so a binding never changes after it is built.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityLightLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five child fields are written only by the private constructor, which only bind calls after
   * a non-null lookup. None of them is null on a built instance.
   */
  @NonNull
  public final ImageView imageView26;

  @NonNull
  public final EditText pinPad;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button redirectToLoginButton;

  @NonNull
  public final Button signButton;

  /**
   * Several arguments share a type, such as the two Buttons. Swapping them at the call site in
   * bind would still compile but would bind the wrong views, so the argument order must stay
   * matched to the field order.
   */
  private ActivityLightLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView26, @NonNull EditText pinPad, @NonNull ProgressBar progressBar,
      @NonNull Button redirectToLoginButton, @NonNull Button signButton) {
    this.rootView = rootView;
    this.imageView26 = imageView26;
    this.pinPad = pinPad;
    this.progressBar = progressBar;
    this.redirectToLoginButton = redirectToLoginButton;
    this.signButton = signButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLightLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params come only from the XML, and the caller attaches
    // the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed, even though attaching happens separately, so the inflater can create
    // layout params that fit that parent.
    View root = inflater.inflate(R.layout.activity_light_login, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightLoginBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the first absent id decides the message. If both pinPad and
      // sign_button are missing, the exception names pinPad.
      id = R.id.imageView26;
      ImageView imageView26 = rootView.findViewById(id);
      if (imageView26 == null) {
        break missingId;
      }

      id = R.id.pinPad;
      EditText pinPad = rootView.findViewById(id);
      if (pinPad == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.redirect_to_login_button;
      Button redirectToLoginButton = rootView.findViewById(id);
      if (redirectToLoginButton == null) {
        break missingId;
      }

      id = R.id.sign_button;
      Button signButton = rootView.findViewById(id);
      if (signButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityLightLoginBinding((ConstraintLayout) rootView, imageView26, pinPad,
          progressBar, redirectToLoginButton, signButton);
    }
    // id still holds the lookup that failed, because each step assigns id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
