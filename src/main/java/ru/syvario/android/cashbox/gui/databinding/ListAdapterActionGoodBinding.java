/*
 * Binds the action good list item layout, a FrameLayout root with two text views and two images,
 * to typed fields. Callers inflate through either inflate method or hand an inflated row to bind.
 * bind looks up the four children in a fixed order and throws on the first missing one, so every
 * constructed binding has all four views set.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListAdapterActionGoodBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView availableCount;

  @NonNull
  public final TextView goodName;

  @NonNull
  public final ImageView imageView35;

  @NonNull
  public final ImageView imageView37;

  private ListAdapterActionGoodBinding(@NonNull FrameLayout rootView,
      @NonNull TextView availableCount, @NonNull TextView goodName, @NonNull ImageView imageView35,
      @NonNull ImageView imageView37) {
    this.rootView = rootView;
    this.availableCount = availableCount;
    this.goodName = goodName;
    this.imageView35 = imageView35;
    this.imageView37 = imageView37;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdapterActionGoodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdapterActionGoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. addView below attaches only on request and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.list_adapter_action_good, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdapterActionGoodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      // Lookup order decides the reported id. With available_count present and good_name missing,
      // the error names good_name and the two images are never looked up.
      id = R.id.available_count;
      TextView availableCount = rootView.findViewById(id);
      if (availableCount == null) {
        break missingId;
      }

      id = R.id.good_name;
      TextView goodName = rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.imageView35;
      ImageView imageView35 = rootView.findViewById(id);
      if (imageView35 == null) {
        break missingId;
      }

      id = R.id.imageView37;
      ImageView imageView37 = rootView.findViewById(id);
      if (imageView37 == null) {
        break missingId;
      }

      // The cast to FrameLayout runs last, so a root of another type passes every lookup and then
      // fails with ClassCastException.
      return new ListAdapterActionGoodBinding((FrameLayout) rootView, availableCount, goodName,
          imageView35, imageView37);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
