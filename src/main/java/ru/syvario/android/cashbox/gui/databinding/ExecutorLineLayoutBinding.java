/*
 * Binds the executor_line_layout views, a name TextView and an ImageView inside a LinearLayout
 * root. Both inflate overloads lead to bind, which requires both ids to resolve and otherwise
 * throws a NullPointerException naming the first id not found.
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

public final class ExecutorLineLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView executorName;

  @NonNull
  public final ImageView imageView32;

  private ExecutorLineLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView executorName, @NonNull ImageView imageView32) {
    this.rootView = rootView;
    this.executorName = executorName;
    this.imageView32 = imageView32;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExecutorLineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExecutorLineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. With attachToParent true it is then added to parent, which
    // must be non-null.
    View root = inflater.inflate(R.layout.executor_line_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExecutorLineLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run executorName first, then imageView32, which decides which id appears in the
    // error when both are missing.
    missingId: {
      id = R.id.executorName;
      TextView executorName = (TextView) rootView.findViewById(id);
      if (executorName == null) {
        break missingId;
      }

      id = R.id.imageView32;
      ImageView imageView32 = (ImageView) rootView.findViewById(id);
      if (imageView32 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ExecutorLineLayoutBinding((LinearLayout) rootView, executorName, imageView32);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
