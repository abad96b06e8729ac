/*
 * Binds the shop list item layout, a LinearLayout root holding an image and the shop name text, to
 * typed fields. bind finds imageView34 before shopName and throws on the first one missing, naming
 * its id, so a constructed binding never holds a null view.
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

public final class ListAdapterShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView34;

  @NonNull
  public final TextView shopName;

  private ListAdapterShopBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView34,
      @NonNull TextView shopName) {
    this.rootView = rootView;
    this.imageView34 = imageView34;
    this.shopName = shopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdapterShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdapterShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached leaves attaching to attachToParent alone. With true and a null parent,
    // the addView call throws.
    View root = inflater.inflate(R.layout.list_adapter_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdapterShopBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      id = R.id.imageView34;
      ImageView imageView34 = rootView.findViewById(id);
      if (imageView34 == null) {
        break missingId;
      }

      // Reached only once imageView34 was found, so if both are missing the message names
      // imageView34.
      id = R.id.shopName;
      TextView shopName = rootView.findViewById(id);
      if (shopName == null) {
        break missingId;
      }

      // The root cast runs after both lookups, and a root other than LinearLayout fails here with
      // ClassCastException.
      return new ListAdapterShopBinding((LinearLayout) rootView, imageView34, shopName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
