/*
 * Binds the empty_screen_layout views, an image and a text view inside a LinearLayout root, for
 * callers that either inflate the layout or bind an existing tree. bind finds both children by id
 * before constructing the binding, and reports the first missing one by resource name.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class EmptyScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView40;

  @NonNull
  public final TextView textView54;

  private EmptyScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView40,
      @NonNull TextView textView54) {
    this.rootView = rootView;
    this.imageView40 = imageView40;
    this.textView54 = textView54;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching through addView needs it to be non-null.
    View root = inflater.inflate(R.layout.empty_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // imageView40 is checked first; if it is missing, textView54 is never looked up.
    missingId: {
      id = R.id.imageView40;
      ImageView imageView40 = (ImageView) rootView.findViewById(id);
      if (imageView40 == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = (TextView) rootView.findViewById(id);
      if (textView54 == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new EmptyScreenLayoutBinding((LinearLayout) rootView, imageView40, textView54);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
