/*
 * Binds the activity_camera_scan layout, which has a RelativeLayout root holding a FrameLayout
 * named borders and a SurfaceView. inflate builds the tree and passes its root to bind. bind finds
 * both children by ID and either builds the binding or throws a NullPointerException naming the
 * missing one.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityCameraScanBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout borders;

  @NonNull
  public final SurfaceView surfaceView;

  private ActivityCameraScanBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout borders, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.borders = borders;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params are applied to the root and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_scan, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent, and the one-argument overload never takes it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraScanBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // borders is checked before surface_view, so if both are absent the message names borders
      // alone.
      id = R.id.borders;
      FrameLayout borders = rootView.findViewById(id);
      if (borders == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      return new ActivityCameraScanBinding((RelativeLayout) rootView, borders, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
