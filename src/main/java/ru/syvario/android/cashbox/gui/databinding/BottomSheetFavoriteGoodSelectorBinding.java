/*
 * Gives typed access to the two buttons and the name label of the favourite good selector layout,
 * under a LinearLayout root. The inflate overloads inflate the layout and pass the root to bind.
 * bind requires all three children and throws a NullPointerException naming the first one missing.
 * A returned instance therefore always holds non-null fields.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetFavoriteGoodSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addToFavorite;

  @NonNull
  public final Button delFromFavorite;

  @NonNull
  public final TextView goodName;

  /**
   * Private: only bind calls it, after all three lookups have succeeded.
   */
  private BottomSheetFavoriteGoodSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull Button addToFavorite, @NonNull Button delFromFavorite,
      @NonNull TextView goodName) {
    this.rootView = rootView;
    this.addToFavorite = addToFavorite;
    this.delFromFavorite = delFromFavorite;
    this.goodName = goodName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFavoriteGoodSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFavoriteGoodSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's root; the parent only supplies its
    // layout params. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_favorite_good_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFavoriteGoodSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id holds the id being searched for, so after a break it names the missing child. For
    // example, if del_from_favorite is absent, add_to_favorite has already been found, id is
    // R.id.del_from_favorite, and good_name is never checked.
    missingId: {
      id = R.id.add_to_favorite;
      Button addToFavorite = rootView.findViewById(id);
      if (addToFavorite == null) {
        break missingId;
      }

      id = R.id.del_from_favorite;
      Button delFromFavorite = rootView.findViewById(id);
      if (delFromFavorite == null) {
        break missingId;
      }

      id = R.id.good_name;
      // A view with this id that is not a TextView throws ClassCastException at this assignment.
      TextView goodName = rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new BottomSheetFavoriteGoodSelectorBinding((LinearLayout) rootView, addToFavorite,
          delFromFavorite, goodName);
    }
    // Runs only after a break, turning the missing id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
