/*
 * Exposes the two fragment containers of the fragment_cashbox layout. bind requires the goods list
 * container and throws if it is absent. It accepts a tree with no cart container and leaves
 * cartFragment null in that case.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentCashboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is null when the inflated tree has no cart_fragment view, so callers must check it before
   * use.
   */
  @Nullable
  public final FragmentContainerView cartFragment;

  @NonNull
  public final FragmentContainerView goodsListFragment;

  private FragmentCashboxBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView cartFragment,
      @NonNull FragmentContainerView goodsListFragment) {
    this.rootView = rootView;
    this.cartFragment = cartFragment;
    this.goodsListFragment = goodsListFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCashboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCashboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cashbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCashboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cart fragment is optional in this layout
      FragmentContainerView cartFragment = rootView.findViewById(R.id.cart_fragment);

      // This is the only required lookup; if it fails, the code after the block throws with this
      // id's resource name.
      id = R.id.goods_list_fragment;
      FragmentContainerView goodsListFragment = rootView.findViewById(id);
      if (goodsListFragment == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException.
      return new FragmentCashboxBinding((LinearLayout) rootView, cartFragment, goodsListFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
