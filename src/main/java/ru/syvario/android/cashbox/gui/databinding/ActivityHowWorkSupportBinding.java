/*
 * Wraps the activity_how_work_support layout, whose root is a LinearLayout, and exposes its one
 * text child as a typed field. Both inflate overloads end in bind. bind finds the child under the
 * root and either builds the binding through the private constructor or throws an exception that
 * names the missing id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityHowWorkSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is set only by the constructor, and only bind calls the constructor, after a lookup
   * that did not return null. So the field is never null on a built instance.
   */
  @NonNull
  public final TextView textView35;

  private ActivityHowWorkSupportBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textView35) {
    this.rootView = rootView;
    this.textView35 = textView35;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHowWorkSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater has no parent to build layout params from, and the root
    // is not attached anywhere. The caller adds it to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHowWorkSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and a true attachToParent is handled by the
    // explicit addView below. In that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_how_work_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHowWorkSupportBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.textView35;
      TextView textView35 = rootView.findViewById(id);
      if (textView35 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if a root that is not a LinearLayout is passed to bind
      // directly.
      return new ActivityHowWorkSupportBinding((LinearLayout) rootView, textView35);
    }
    // Reached only after a break. getResourceName turns the int id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
