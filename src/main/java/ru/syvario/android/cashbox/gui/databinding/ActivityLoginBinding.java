/*
 * Binds the activity_login layout, whose root is a ConstraintLayout, to typed fields. The fields
 * cover two images, a linear layout, two Material text inputs, three buttons, and two views that
 * may be absent. The root itself is exposed a second time as content. inflate inflates without
 * attaching, adds the root to the parent on request, and calls bind. bind first collects the two
 * optional views and the root, then checks eight required children in order. It throws a
 * NullPointerException naming the first one not found; otherwise it builds the immutable binding
 * through the private constructor.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stays null when the inflated layout has no back_button, so every caller must check it for null
   * before use.
   */
  @Nullable
  public final ImageButton backButton;

  /**
   * This is the same object as rootView, because bind casts the root instead of searching for a
   * child. It is therefore identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * Like backButton, this is null when frameLayout4 is absent from the inflated layout, and bind
   * never rejects it.
   */
  @Nullable
  public final FrameLayout frameLayout4;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Button lightLoginButton;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Both text inputs are the Material TextInputEditText subclass. If the view at that id is a
   * plain EditText, bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TextInputEditText loginField;

  @NonNull
  public final TextInputEditText passwordField;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final Button signButton;

  /**
   * Only bind calls this constructor. Its argument order must match the field order, because
   * several neighbours share a type: two ImageViews, two TextInputEditTexts and three Buttons.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageButton backButton, @NonNull ConstraintLayout content,
      @Nullable FrameLayout frameLayout4, @NonNull ImageView imageView, @NonNull ImageView imageView2,
      @NonNull Button lightLoginButton, @NonNull LinearLayout linearLayout,
      @NonNull TextInputEditText loginField, @NonNull TextInputEditText passwordField,
      @NonNull Button registerButton, @NonNull Button signButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.content = content;
    this.frameLayout4 = frameLayout4;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.lightLoginButton = lightLoginButton;
    this.linearLayout = linearLayout;
    this.loginField = loginField;
    this.passwordField = passwordField;
    this.registerButton = registerButton;
    this.signButton = signButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root keeps only its XML layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, addView does it below,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message;
    // backButton and frameLayout4 are optional and may be null.
    int id;
    missingId: {
      // id is not assigned here, so a missing back_button can never lead to the error path. The
      // lookup just yields null.
      ImageButton backButton = rootView.findViewById(R.id.back_button);

      // The root is cast before any required check runs. A root that is not a ConstraintLayout
      // throws ClassCastException here, even if every child exists.
      ConstraintLayout content = (ConstraintLayout) rootView;

      FrameLayout frameLayout4 = rootView.findViewById(R.id.frameLayout4);

      // From here on, every lookup first records its id. If imageView2 and sign_button are both
      // absent, the message names imageView2, because it is checked first.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.light_login_button;
      Button lightLoginButton = rootView.findViewById(id);
      if (lightLoginButton == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.login_field;
      TextInputEditText loginField = rootView.findViewById(id);
      if (loginField == null) {
        break missingId;
      }

      id = R.id.password_field;
      TextInputEditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.sign_button;
      Button signButton = rootView.findViewById(id);
      if (signButton == null) {
        break missingId;
      }

      // Only backButton and frameLayout4 can be null in this call. content and rootView are the
      // same object, passed twice.
      return new ActivityLoginBinding((ConstraintLayout) rootView, backButton, content,
          frameLayout4, imageView, imageView2, lightLoginButton, linearLayout, loginField,
          passwordField, registerButton, signButton);
    }
    // Runs only after a break. id is then the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
