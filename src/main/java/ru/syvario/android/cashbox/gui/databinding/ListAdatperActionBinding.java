/*
 * Binds the action list item layout, a LinearLayout root with an action name text and a nested
 * RecyclerView, to typed fields. bind finds action_name and then recycler_view, and stops at the
 * first one missing with an exception naming its id. Both inflate methods end in bind, and getRoot
 * returns the root that was passed in.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListAdatperActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionName;

  @NonNull
  public final RecyclerView recyclerView;

  private ListAdatperActionBinding(@NonNull LinearLayout rootView, @NonNull TextView actionName,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionName = actionName;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdatperActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdatperActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_adatper_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdatperActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      id = R.id.action_name;
      TextView actionName = rootView.findViewById(id);
      if (actionName == null) {
        break missingId;
      }

      // The nested list is looked up as a RecyclerView, so a view of another type under
      // recycler_view throws ClassCastException here.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ListAdatperActionBinding((LinearLayout) rootView, actionName, recyclerView);
    }
    // Example: a layout lacking recycler_view leaves id set to it, and the message ends in
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
