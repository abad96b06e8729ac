/*
 * Binds the good tag card layout, a CardView root with a group name text and an icon, to typed
 * fields. bind checks each of the two children right after its lookup and throws at once on the
 * first one missing, naming its id. cardView and getRoot both refer to the root view itself.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class LayoutGoodTagBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageView iconView;

  private LayoutGoodTagBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView groupName, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.groupName = groupName;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGoodTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGoodTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_good_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoodTagBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a CardView fails with
    // ClassCastException before the child checks run.
    CardView cardView = (CardView) rootView;

    int id = R.id.groupName;
    TextView groupName = rootView.findViewById(id);
    if (groupName == null) {
      // getResourceName turns the id into its package-qualified name, so the message ends in
      // id/groupName.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only after groupName was found. If both views are missing, only groupName is
    // reported.
    id = R.id.iconView;
    ImageView iconView = rootView.findViewById(id);
    if (iconView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutGoodTagBinding((CardView) rootView, cardView, groupName, iconView);
  }
}
