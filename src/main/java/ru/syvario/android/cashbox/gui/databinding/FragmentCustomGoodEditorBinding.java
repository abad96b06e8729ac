/*
 * Holds typed references to the views of the fragment_custom_good_editor layout, whose root is a
 * ConstraintLayout. The inflate overloads inflate that layout without attaching it, add the root
 * to the parent only when asked, then hand it to bind. bind looks up each of ten child views by id
 * in a fixed order and builds the holder only when every one is found, otherwise it throws naming
 * the first id not found. There is no model or update logic: callers read the public fields and
 * drive the views themselves.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;
import ru.syvario.android.cashbox.gui.ui.CounterView;

public final class FragmentCustomGoodEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addGoodBtn;

  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final TextView goodName;

  @NonNull
  public final TextInputEditText priceInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final Button selectExecutor;

  @NonNull
  public final TextView textView44;

  /**
   * Private so that instances come only from bind, which has checked that every argument is
   * non-null.
   */
  private FragmentCustomGoodEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addGoodBtn, @NonNull BottomActionButton bottomActionButton,
      @NonNull CounterView counterView, @NonNull TextView goodName,
      @NonNull TextInputEditText priceInput, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ScrollView scrollView2,
      @NonNull Button selectExecutor, @NonNull TextView textView44) {
    this.rootView = rootView;
    this.addGoodBtn = addGoodBtn;
    this.bottomActionButton = bottomActionButton;
    this.counterView = counterView;
    this.goodName = goodName;
    this.priceInput = priceInput;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.scrollView2 = scrollView2;
    this.selectExecutor = selectExecutor;
    this.textView44 = textView44;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomGoodEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot build layout params for the root, so its layout size
    // attributes are not applied until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomGoodEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachment is wanted, so the inflater returns the
    // layout's own root rather than parent and bind can cast it; a non-null parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_custom_good_editor, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomGoodEditorBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump out with id still holding the id that was not
    // found, which the code after the block turns into the error message.
    missingId: {
      id = R.id.add_good_btn;
      Button addGoodBtn = (Button) rootView.findViewById(id);
      if (addGoodBtn == null) {
        break missingId;
      }

      id = R.id.bottomActionButton;
      BottomActionButton bottomActionButton = (BottomActionButton) rootView.findViewById(id);
      if (bottomActionButton == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = (CounterView) rootView.findViewById(id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.good_name;
      TextView goodName = (TextView) rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.price_input;
      TextInputEditText priceInput = (TextInputEditText) rootView.findViewById(id);
      if (priceInput == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = (ScrollView) rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.select_executor;
      Button selectExecutor = (Button) rootView.findViewById(id);
      if (selectExecutor == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = (TextView) rootView.findViewById(id);
      if (textView44 == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCustomGoodEditorBinding((ConstraintLayout) rootView, addGoodBtn,
          bottomActionButton, counterView, goodName, priceInput, progressBar, recyclerView,
          scrollView2, selectExecutor, textView44);
    }
    // getResourceName gives the package-qualified name, so a missing add_good_btn is reported with
    // a name ending in id/add_good_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
