/*
 * Holds typed references to the views of the business_selector_activity layout so callers need not
 * look them up again. Either inflate overload builds the view tree from the layout resource and
 * hands its root to bind. bind looks up each required child by id, stops at the first one that is
 * absent, and otherwise passes them all to the private constructor. Once built, the object only
 * stores these references, and getRoot returns the root ConstraintLayout for setContentView or for
 * adding to a parent.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;

public final class BusinessSelectorActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final Group businessSelectorGroup;

  /**
   * Not looked up by id: bind stores the root view itself here, so container and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner spinnerOrganisation;

  @NonNull
  public final Spinner spinnerPoses;

  @NonNull
  public final TextView textView60;

  private BusinessSelectorActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomActionButton bottomActionButton, @NonNull Group businessSelectorGroup,
      @NonNull ConstraintLayout container, @NonNull LinearLayout linearLayout6,
      @NonNull ProgressBar progressBar, @NonNull Spinner spinnerOrganisation,
      @NonNull Spinner spinnerPoses, @NonNull TextView textView60) {
    this.rootView = rootView;
    this.bottomActionButton = bottomActionButton;
    this.businessSelectorGroup = businessSelectorGroup;
    this.container = container;
    this.linearLayout6 = linearLayout6;
    this.progressBar = progressBar;
    this.spinnerOrganisation = spinnerOrganisation;
    this.spinnerPoses = spinnerPoses;
    this.textView60 = textView60;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BusinessSelectorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the root element have no container to build
    // params for, and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BusinessSelectorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are created for it, and attaching
    // happens separately below. So attachToParent true with a null parent fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.business_selector_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusinessSelectorActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the missing view's id, and
    // only a full set of views reaches the return. Lookups run in field order, so if both
    // spinner_organisation and spinner_poses were absent, only spinner_organisation would be
    // reported.
    missingId: {
      id = R.id.bottomActionButton;
      BottomActionButton bottomActionButton = (BottomActionButton) rootView.findViewById(id);
      if (bottomActionButton == null) {
        break missingId;
      }

      id = R.id.business_selector_group;
      Group businessSelectorGroup = (Group) rootView.findViewById(id);
      if (businessSelectorGroup == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining views are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinner_organisation;
      Spinner spinnerOrganisation = (Spinner) rootView.findViewById(id);
      if (spinnerOrganisation == null) {
        break missingId;
      }

      id = R.id.spinner_poses;
      Spinner spinnerPoses = (Spinner) rootView.findViewById(id);
      if (spinnerPoses == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = (TextView) rootView.findViewById(id);
      if (textView60 == null) {
        break missingId;
      }

      return new BusinessSelectorActivityBinding((ConstraintLayout) rootView, bottomActionButton,
          businessSelectorGroup, container, linearLayout6, progressBar, spinnerOrganisation,
          spinnerPoses, textView60);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/name
    // form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
