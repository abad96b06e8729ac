/*
 * Binds the counter_view_layout views under a ConstraintLayout root: a text input with its
 * surrounding TextInputLayout, decrement and increment frames, two images and a progress bar.
 * inflate always creates the tree unattached and then optionally adds it to the parent, before
 * bind resolves each child by id in a fixed order. A missing child stops binding with a
 * NullPointerException naming the first absent id, so a partly filled binding never exists.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class CounterViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText countEditText;

  @NonNull
  public final FrameLayout decButton;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView imageView38;

  @NonNull
  public final FrameLayout incButton;

  @NonNull
  public final TextInputLayout textInputPb;

  @NonNull
  public final ProgressBar valueUpdateProgress;

  private CounterViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText countEditText, @NonNull FrameLayout decButton,
      @NonNull ImageView imageView36, @NonNull ImageView imageView38,
      @NonNull FrameLayout incButton, @NonNull TextInputLayout textInputPb,
      @NonNull ProgressBar valueUpdateProgress) {
    this.rootView = rootView;
    this.countEditText = countEditText;
    this.decButton = decButton;
    this.imageView36 = imageView36;
    this.imageView38 = imageView38;
    this.incButton = incButton;
    this.textInputPb = textInputPb;
    this.valueUpdateProgress = valueUpdateProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the root element are ignored because there is no
    // container to generate params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CounterViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching, if asked for, happens through addView, so bind
    // sees the same root either way.
    View root = inflater.inflate(R.layout.counter_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CounterViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // All seven lookups must succeed. For example, if only value_update_progress is missing, the
    // six views before it are found and then discarded, and the exception names
    // value_update_progress.
    missingId: {
      id = R.id.count_edit_text;
      TextInputEditText countEditText = (TextInputEditText) rootView.findViewById(id);
      if (countEditText == null) {
        break missingId;
      }

      id = R.id.dec_button;
      FrameLayout decButton = (FrameLayout) rootView.findViewById(id);
      if (decButton == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = (ImageView) rootView.findViewById(id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.imageView38;
      ImageView imageView38 = (ImageView) rootView.findViewById(id);
      if (imageView38 == null) {
        break missingId;
      }

      id = R.id.inc_button;
      FrameLayout incButton = (FrameLayout) rootView.findViewById(id);
      if (incButton == null) {
        break missingId;
      }

      id = R.id.text_input_pb;
      TextInputLayout textInputPb = (TextInputLayout) rootView.findViewById(id);
      if (textInputPb == null) {
        break missingId;
      }

      id = R.id.value_update_progress;
      ProgressBar valueUpdateProgress = (ProgressBar) rootView.findViewById(id);
      if (valueUpdateProgress == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a ConstraintLayout.
      return new CounterViewLayoutBinding((ConstraintLayout) rootView, countEditText, decButton,
          imageView36, imageView38, incButton, textInputPb, valueUpdateProgress);
    }
    // id holds the lookup that broke out, which is the first missing view in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
