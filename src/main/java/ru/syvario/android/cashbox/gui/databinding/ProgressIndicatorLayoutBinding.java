/*
 * Wraps progress_indicator_layout, a LinearLayout root that holds a ProgressBar and a TextView for
 * progress text, and exposes both children as fields. bind looks each child up by ID and refuses a
 * view tree where either one is absent, so a constructed instance always holds both.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ProgressIndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar9;

  @NonNull
  public final TextView progressText;

  private ProgressIndicatorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar9, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.progressBar9 = progressBar9;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_indicator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressIndicatorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump straight to the error path with id still set to
    // the missing ID. Lookups run in field order, so a tree missing both views reports
    // progressBar9.
    missingId: {
      id = R.id.progressBar9;
      ProgressBar progressBar9 = rootView.findViewById(id);
      if (progressBar9 == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      return new ProgressIndicatorLayoutBinding((LinearLayout) rootView, progressBar9,
          progressText);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name, so the
    // exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
