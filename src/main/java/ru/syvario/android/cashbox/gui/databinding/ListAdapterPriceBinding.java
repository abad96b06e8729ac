/*
 * Binds the price list item layout, a LinearLayout root with an active label frame, an image and
 * the price name text, to typed fields. bind finds the three children in that order and throws a
 * NullPointerException naming the first missing id. Both inflate methods route through bind, so an
 * instance exists only when all three views are present.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListAdapterPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout activeLabel;

  @NonNull
  public final ImageView imageView33;

  @NonNull
  public final TextView priceName;

  private ListAdapterPriceBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout activeLabel, @NonNull ImageView imageView33,
      @NonNull TextView priceName) {
    this.rootView = rootView;
    this.activeLabel = activeLabel;
    this.imageView33 = imageView33;
    this.priceName = priceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdapterPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdapterPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise the addView below throws.
    View root = inflater.inflate(R.layout.list_adapter_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdapterPriceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      // active_label is looked up as a FrameLayout, so a view of another type under that id throws
      // ClassCastException at this assignment.
      id = R.id.active_label;
      FrameLayout activeLabel = rootView.findViewById(id);
      if (activeLabel == null) {
        break missingId;
      }

      id = R.id.imageView33;
      ImageView imageView33 = rootView.findViewById(id);
      if (imageView33 == null) {
        break missingId;
      }

      id = R.id.price_name;
      TextView priceName = rootView.findViewById(id);
      if (priceName == null) {
        break missingId;
      }

      return new ListAdapterPriceBinding((LinearLayout) rootView, activeLabel, imageView33,
          priceName);
    }
    // If only price_name is missing, id was last set to it, so the message ends in id/price_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
