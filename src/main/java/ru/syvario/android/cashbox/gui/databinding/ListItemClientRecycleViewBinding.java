/*
 * Binds the client list item layout, a LinearLayout root with text views for the client name,
 * contacts and debt, to typed fields. bind finds the three in that order and throws a
 * NullPointerException naming the first missing id, so each constructed binding has all three set.
 * getRoot returns the row root.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListItemClientRecycleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clientName;

  @NonNull
  public final TextView contacts;

  @NonNull
  public final TextView debt;

  private ListItemClientRecycleViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clientName, @NonNull TextView contacts, @NonNull TextView debt) {
    this.rootView = rootView;
    this.clientName = clientName;
    this.contacts = contacts;
    this.debt = debt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemClientRecycleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemClientRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent, if any, only supplies layout params. Attaching needs
    // attachToParent true and a non-null parent.
    View root = inflater.inflate(R.layout.list_item_client_recycle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemClientRecycleViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    missingId: {
      id = R.id.client_name;
      TextView clientName = rootView.findViewById(id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.contacts;
      TextView contacts = rootView.findViewById(id);
      if (contacts == null) {
        break missingId;
      }

      // debt is checked last, so if contacts and debt are both missing, only contacts appears in
      // the message.
      id = R.id.debt;
      TextView debt = rootView.findViewById(id);
      if (debt == null) {
        break missingId;
      }

      // The LinearLayout cast follows the lookups, so a root of another type fails with
      // ClassCastException after all three views are found.
      return new ListItemClientRecycleViewBinding((LinearLayout) rootView, clientName, contacts,
          debt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
