/*
 * Binds the views of fragment_support, whose root is a ConstraintLayout: two buttons, two images,
 * a LinearLayout block and four text views. The inflate overloads inflate the layout detached and
 * pass the root to bind. bind resolves nine ids in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. The private constructor runs only after all nine are found,
 * so every field is non-null. There are no bindable variables, so view contents are left to the
 * caller.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

/**
 * Final and variable-free. It only holds references, and getRoot satisfies ViewBinding with the
 * concrete layout type.
 */
public final class FragmentSupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button callbackBtn;

  @NonNull
  public final Button howWorkSupport;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView20;

  @NonNull
  public final LinearLayout supportSiteBlock;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private FragmentSupportBinding(@NonNull ConstraintLayout rootView, @NonNull Button callbackBtn,
      @NonNull Button howWorkSupport, @NonNull ImageView imageView12, @NonNull ImageView imageView20,
      @NonNull LinearLayout supportSiteBlock, @NonNull TextView textView20,
      @NonNull TextView textView31, @NonNull TextView textView32, @NonNull TextView textView33) {
    this.rootView = rootView;
    this.callbackBtn = callbackBtn;
    this.howWorkSupport = howWorkSupport;
    this.imageView12 = imageView12;
    this.imageView20 = imageView20;
    this.supportSiteBlock = supportSiteBlock;
    this.textView20 = textView20;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.textView33 = textView33;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so inflate returns the layout root, not the parent, and then attaches it
    // by hand. parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of fragment_support, because the final constructor call casts it to
   * ConstraintLayout and throws ClassCastException otherwise.
   */
  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // break missingId leaves this block with id set to the lookup that failed, skipping the
    // return.
    missingId: {
      id = R.id.callback_btn;
      Button callbackBtn = rootView.findViewById(id);
      if (callbackBtn == null) {
        break missingId;
      }

      id = R.id.how_work_support;
      Button howWorkSupport = rootView.findViewById(id);
      if (howWorkSupport == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = rootView.findViewById(id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView20;
      ImageView imageView20 = rootView.findViewById(id);
      if (imageView20 == null) {
        break missingId;
      }

      id = R.id.support_site_block;
      LinearLayout supportSiteBlock = rootView.findViewById(id);
      if (supportSiteBlock == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = rootView.findViewById(id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = rootView.findViewById(id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = rootView.findViewById(id);
      if (textView33 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentSupportBinding((ConstraintLayout) rootView, callbackBtn, howWorkSupport,
          imageView12, imageView20, supportSiteBlock, textView20, textView31, textView32, textView33);
    }
    // For example, if support_site_block is absent, the message ends with id/support_site_block.
    // The lookups before it succeeded, and none after it are attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
