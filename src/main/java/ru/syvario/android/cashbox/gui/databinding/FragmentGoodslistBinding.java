/*
 * Wraps the goods-list layout for plain view binding, with no variables, observers or rebinding.
 * It holds the root ConstraintLayout and final references to twenty-five child views. The inflate
 * overloads build the tree and always hand it to bind. bind looks up each required id in a fixed
 * order and either builds the binding from all the views it found or throws for the first id it
 * could not find. The views are looked up only once, so later changes to the tree are not
 * reflected in these fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.CounterView;

/**
 * Callers obtain instances only through inflate or bind, because the constructor is private.
 */
public final class FragmentGoodslistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout basketPreview;

  @NonNull
  public final LinearLayout countInputWrapper;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final FrameLayout emptyBasketPreview;

  @NonNull
  public final LinearLayout emptyList;

  @NonNull
  public final LinearLayout errorUpdate;

  @NonNull
  public final FloatingActionButton fabSuggestionsButton;

  @NonNull
  public final TextView favouriteAttention;

  @NonNull
  public final RecyclerView goodsListRecyclerView;

  @NonNull
  public final RecyclerView groupListRecyclerView;

  @NonNull
  public final ImageView imageView29;

  @NonNull
  public final TextView lastGoodName;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar6;

  @NonNull
  public final LinearLayout referencesLoader;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final FrameLayout toCalcButton;

  @NonNull
  public final TextView totalBasketCount;

  @NonNull
  public final TextView totalBasketPrice;

  @NonNull
  public final Button updateReferenceButton;

  /**
   * Receives views that bind has already found and checked for null; it only stores them.
   */
  private FragmentGoodslistBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout basketPreview, @NonNull LinearLayout countInputWrapper,
      @NonNull CounterView counterView, @NonNull FrameLayout emptyBasketPreview,
      @NonNull LinearLayout emptyList, @NonNull LinearLayout errorUpdate,
      @NonNull FloatingActionButton fabSuggestionsButton, @NonNull TextView favouriteAttention,
      @NonNull RecyclerView goodsListRecyclerView, @NonNull RecyclerView groupListRecyclerView,
      @NonNull ImageView imageView29, @NonNull TextView lastGoodName,
      @NonNull LinearLayout linearLayout4, @NonNull LinearLayout linearLayout5,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar6,
      @NonNull LinearLayout referencesLoader, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView textView25, @NonNull TextView textView26, @NonNull TextView textView27,
      @NonNull FrameLayout toCalcButton, @NonNull TextView totalBasketCount,
      @NonNull TextView totalBasketPrice, @NonNull Button updateReferenceButton) {
    this.rootView = rootView;
    this.basketPreview = basketPreview;
    this.countInputWrapper = countInputWrapper;
    this.counterView = counterView;
    this.emptyBasketPreview = emptyBasketPreview;
    this.emptyList = emptyList;
    this.errorUpdate = errorUpdate;
    this.fabSuggestionsButton = fabSuggestionsButton;
    this.favouriteAttention = favouriteAttention;
    this.goodsListRecyclerView = goodsListRecyclerView;
    this.groupListRecyclerView = groupListRecyclerView;
    this.imageView29 = imageView29;
    this.lastGoodName = lastGoodName;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.progressBar = progressBar;
    this.progressBar6 = progressBar6;
    this.referencesLoader = referencesLoader;
    this.relativeLayout = relativeLayout;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.toCalcButton = toCalcButton;
    this.totalBasketCount = totalBasketCount;
    this.totalBasketPrice = totalBasketPrice;
    this.updateReferenceButton = updateReferenceButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static FragmentGoodslistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so layout params from a parent are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoodslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. This way the
    // inflated layout's own root is returned rather than the parent, and bind receives the right
    // view.
    View root = inflater.inflate(R.layout.fragment_goodslist, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs the same lookup as a caller passing its own view, so a layout missing any required id
    // fails here too.
    return bind(root);
  }

  /**
   * rootView must be the root of a fragment_goodslist tree, and each id is searched among it and
   * its descendants. The generic findViewById casts to the declared type, so a view whose id
   * matches but whose class differs throws ClassCastException instead of returning null.
   */
  @NonNull
  public static FragmentGoodslistBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the block; its id is reported below.
    int id;
    // Holds every lookup in one labelled block. Each break jumps past the constructor call to the
    // error code with id still set to the id that failed.
    missingId: {
      // id is assigned before each lookup so that the value at the moment of a break names the
      // view that was not found.
      id = R.id.basket_preview;
      LinearLayout basketPreview = rootView.findViewById(id);
      if (basketPreview == null) {
        // Any null ends the search at once, so ids after the first missing one are never checked.
        // For example, a missing count_input_wrapper leaves id equal to R.id.count_input_wrapper,
        // and the message names it even if later views are also absent.
        break missingId;
      }

      id = R.id.count_input_wrapper;
      LinearLayout countInputWrapper = rootView.findViewById(id);
      if (countInputWrapper == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = rootView.findViewById(id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.empty_basket_preview;
      FrameLayout emptyBasketPreview = rootView.findViewById(id);
      if (emptyBasketPreview == null) {
        break missingId;
      }

      id = R.id.empty_list;
      LinearLayout emptyList = rootView.findViewById(id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.error_update;
      LinearLayout errorUpdate = rootView.findViewById(id);
      if (errorUpdate == null) {
        break missingId;
      }

      id = R.id.fab_suggestions_button;
      FloatingActionButton fabSuggestionsButton = rootView.findViewById(id);
      if (fabSuggestionsButton == null) {
        break missingId;
      }

      id = R.id.favourite_attention;
      TextView favouriteAttention = rootView.findViewById(id);
      if (favouriteAttention == null) {
        break missingId;
      }

      id = R.id.goods_list_recycler_view;
      RecyclerView goodsListRecyclerView = rootView.findViewById(id);
      if (goodsListRecyclerView == null) {
        break missingId;
      }

      id = R.id.group_list_recycler_view;
      RecyclerView groupListRecyclerView = rootView.findViewById(id);
      if (groupListRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageView29;
      ImageView imageView29 = rootView.findViewById(id);
      if (imageView29 == null) {
        break missingId;
      }

      id = R.id.last_good_name;
      TextView lastGoodName = rootView.findViewById(id);
      if (lastGoodName == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = rootView.findViewById(id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = rootView.findViewById(id);
      if (linearLayout5 == null) {
        break missingId;
      }

      // progress_bar and progressBar6 are separate ids, and both must be present.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar6;
      ProgressBar progressBar6 = rootView.findViewById(id);
      if (progressBar6 == null) {
        break missingId;
      }

      id = R.id.references_loader;
      LinearLayout referencesLoader = rootView.findViewById(id);
      if (referencesLoader == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = rootView.findViewById(id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = rootView.findViewById(id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.to_calc_button;
      FrameLayout toCalcButton = rootView.findViewById(id);
      if (toCalcButton == null) {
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

      // The last required id. Reaching the return means all twenty-five lookups found a view.
      id = R.id.update_reference_button;
      Button updateReferenceButton = rootView.findViewById(id);
      if (updateReferenceButton == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the tree's root is
      // another type.
      return new FragmentGoodslistBinding((ConstraintLayout) rootView, basketPreview,
          countInputWrapper, counterView, emptyBasketPreview, emptyList, errorUpdate,
          fabSuggestionsButton, favouriteAttention, goodsListRecyclerView, groupListRecyclerView,
          imageView29, lastGoodName, linearLayout4, linearLayout5, progressBar, progressBar6,
          referencesLoader, relativeLayout, textView25, textView26, textView27, toCalcButton,
          totalBasketCount, totalBasketPrice, updateReferenceButton);
    }
    // Resolves the failing id to its full resource name in package:type/entry form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so a layout that lacks a required
    // view fails at bind time, not at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
