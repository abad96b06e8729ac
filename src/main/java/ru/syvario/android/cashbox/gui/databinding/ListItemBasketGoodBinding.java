/*
 * Binds the basket good list item layout, a LinearLayout root with five text views and two images,
 * to typed fields. bind looks the seven children up in a fixed order and throws on the first one
 * missing, naming its id. It then stores the root twice: as rootView behind getRoot and as the
 * public wrapper field. Both inflate methods end in bind, so every instance has all eight fields
 * set.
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

public final class ListItemBasketGoodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final TextView countTotalLabel;

  @NonNull
  public final ImageView dataMatrixIcon;

  @NonNull
  public final TextView executorName;

  @NonNull
  public final TextView goodName;

  @NonNull
  public final TextView goodPrice;

  @NonNull
  public final ImageView imageView;

  /**
   * Same object that getRoot returns, not a separate child; bind casts the root to fill it.
   */
  @NonNull
  public final LinearLayout wrapper;

  private ListItemBasketGoodBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countLabel, @NonNull TextView countTotalLabel,
      @NonNull ImageView dataMatrixIcon, @NonNull TextView executorName,
      @NonNull TextView goodName, @NonNull TextView goodPrice, @NonNull ImageView imageView,
      @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.countLabel = countLabel;
    this.countTotalLabel = countTotalLabel;
    this.dataMatrixIcon = dataMatrixIcon;
    this.executorName = executorName;
    this.goodName = goodName;
    this.goodPrice = goodPrice;
    this.imageView = imageView;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBasketGoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBasketGoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_basket_good, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBasketGoodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      // The seven lookups run in this order, which sets which id is reported. With count_label
      // found and count_total_label missing, the message names count_total_label even if later
      // views are also gone.
      id = R.id.count_label;
      TextView countLabel = rootView.findViewById(id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.count_total_label;
      TextView countTotalLabel = rootView.findViewById(id);
      if (countTotalLabel == null) {
        break missingId;
      }

      id = R.id.data_matrix_icon;
      ImageView dataMatrixIcon = rootView.findViewById(id);
      if (dataMatrixIcon == null) {
        break missingId;
      }

      id = R.id.executor_name;
      TextView executorName = rootView.findViewById(id);
      if (executorName == null) {
        break missingId;
      }

      id = R.id.good_name;
      TextView goodName = rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.good_price;
      TextView goodPrice = rootView.findViewById(id);
      if (goodPrice == null) {
        break missingId;
      }

      // imageView is the last lookup, so a row missing only this view still passes the six checks
      // above before failing.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast runs only after all seven children are found, so a wrong root type fails
      // with ClassCastException, not a missing-view error.
      LinearLayout wrapper = (LinearLayout) rootView;

      return new ListItemBasketGoodBinding((LinearLayout) rootView, countLabel, countTotalLabel,
          dataMatrixIcon, executorName, goodName, goodPrice, imageView, wrapper);
    }
    // Example: if only executor_name is absent, id was last set to it and the message ends in
    // id/executor_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
