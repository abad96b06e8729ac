/*
 * Holds direct references to the cart screen's views after inflating or attaching the
 * fragment_cart layout. inflate builds the view tree and passes it to bind. bind looks up each
 * required view by id, and the private constructor only stores the results. If any required view
 * is missing, bind throws an exception that names its resource id, so every instance that gets
 * built has all of its fields set.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentCartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionsLabel;

  @NonNull
  public final Button addGoodsButton;

  @NonNull
  public final LinearLayout basketLayout;

  @NonNull
  public final Button bonusButton;

  @NonNull
  public final Button clientSelectorButton2;

  /**
   * This is the same object as rootView: bind takes it from the root itself, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout emptyBasket;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final Button openDiscountButton;

  @NonNull
  public final FrameLayout paymentButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveOrderButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView totalBasketCount;

  @NonNull
  public final TextView totalBasketPrice;

  private FragmentCartBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionsLabel,
      @NonNull Button addGoodsButton, @NonNull LinearLayout basketLayout,
      @NonNull Button bonusButton, @NonNull Button clientSelectorButton2,
      @NonNull ConstraintLayout container, @NonNull LinearLayout emptyBasket,
      @NonNull ImageView imageView27, @NonNull Button openDiscountButton,
      @NonNull FrameLayout paymentButton, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Button saveOrderButton,
      @NonNull TextView textView, @NonNull TextView totalBasketCount,
      @NonNull TextView totalBasketPrice) {
    this.rootView = rootView;
    this.actionsLabel = actionsLabel;
    this.addGoodsButton = addGoodsButton;
    this.basketLayout = basketLayout;
    this.bonusButton = bonusButton;
    this.clientSelectorButton2 = clientSelectorButton2;
    this.container = container;
    this.emptyBasket = emptyBasket;
    this.imageView27 = imageView27;
    this.openDiscountButton = openDiscountButton;
    this.paymentButton = paymentButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.saveOrderButton = saveOrderButton;
    this.textView = textView;
    this.totalBasketCount = totalBasketCount;
    this.totalBasketPrice = totalBasketPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent, so its root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it. attachToRoot stays false
    // so that inflate returns the layout root itself, which bind expects; attaching is done
    // separately just below when asked.
    View root = inflater.inflate(R.layout.fragment_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCartBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names exactly the view
    // that was not found.
    int id;
    // The labeled block ends at the first null lookup. Reaching the return inside it means every
    // required view was found.
    missingId: {
      id = R.id.actions_label;
      Button actionsLabel = rootView.findViewById(id);
      if (actionsLabel == null) {
        break missingId;
      }

      id = R.id.add_goods_button;
      Button addGoodsButton = rootView.findViewById(id);
      if (addGoodsButton == null) {
        break missingId;
      }

      id = R.id.basket_layout;
      LinearLayout basketLayout = rootView.findViewById(id);
      if (basketLayout == null) {
        break missingId;
      }

      id = R.id.bonus_button;
      Button bonusButton = rootView.findViewById(id);
      if (bonusButton == null) {
        break missingId;
      }

      id = R.id.client_selector_button2;
      Button clientSelectorButton2 = rootView.findViewById(id);
      if (clientSelectorButton2 == null) {
        break missingId;
      }

      // The root itself is used and not searched for by id; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.empty_basket;
      LinearLayout emptyBasket = rootView.findViewById(id);
      if (emptyBasket == null) {
        break missingId;
      }

      id = R.id.imageView27;
      ImageView imageView27 = rootView.findViewById(id);
      if (imageView27 == null) {
        break missingId;
      }

      id = R.id.open_discount_button;
      Button openDiscountButton = rootView.findViewById(id);
      if (openDiscountButton == null) {
        break missingId;
      }

      id = R.id.payment_button;
      FrameLayout paymentButton = rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save_order_button;
      Button saveOrderButton = rootView.findViewById(id);
      if (saveOrderButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.total_basket_count;
      TextView totalBasketCount = rootView.findViewById(id);
      if (totalBasketCount == null) {
        break missingId;
      }

      id = R.id.total_basket_price;
      TextView totalBasketPrice = rootView.findViewById(id);
      if (totalBasketPrice == null) {
        break missingId;
      }

      return new FragmentCartBinding((ConstraintLayout) rootView, actionsLabel, addGoodsButton,
          basketLayout, bonusButton, clientSelectorButton2, container, emptyBasket, imageView27,
          openDiscountButton, paymentButton, progressBar, recyclerView, saveOrderButton, textView,
          totalBasketCount, totalBasketPrice);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
