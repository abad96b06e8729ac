/*
 * Holds direct references to the views of fragment_status, whose root is a FrameLayout. There are
 * four image, label and status groups named crm, ofd, operations and references, plus a status
 * group and a progress indicator. The inflate overloads inflate the layout and pass the root to
 * bind, which looks up each view by id once and throws on the first absent one. A returned binding
 * therefore has every field non-null. It holds no variables and never rebinds, so callers set view
 * contents themselves.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentStatusBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the concrete FrameLayout type instead
   * of ViewBinding's plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView crmImage;

  @NonNull
  public final TextView crmLabel;

  @NonNull
  public final TextView crmStatus;

  @NonNull
  public final ImageView ofdImage;

  @NonNull
  public final TextView ofdLabel;

  @NonNull
  public final TextView ofdStatus;

  @NonNull
  public final ImageView operationsImage;

  @NonNull
  public final TextView operationsLabel;

  @NonNull
  public final TextView operationsStatus;

  @NonNull
  public final ImageView referencesImage;

  @NonNull
  public final TextView referencesLabel;

  @NonNull
  public final TextView referencesStatus;

  @NonNull
  public final LinearLayout statusGroup;

  @NonNull
  public final ProgressBar statusProgressIndicator;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentStatusBinding(@NonNull FrameLayout rootView, @NonNull ImageView crmImage,
      @NonNull TextView crmLabel, @NonNull TextView crmStatus, @NonNull ImageView ofdImage,
      @NonNull TextView ofdLabel, @NonNull TextView ofdStatus, @NonNull ImageView operationsImage,
      @NonNull TextView operationsLabel, @NonNull TextView operationsStatus,
      @NonNull ImageView referencesImage, @NonNull TextView referencesLabel,
      @NonNull TextView referencesStatus, @NonNull LinearLayout statusGroup,
      @NonNull ProgressBar statusProgressIndicator) {
    this.rootView = rootView;
    this.crmImage = crmImage;
    this.crmLabel = crmLabel;
    this.crmStatus = crmStatus;
    this.ofdImage = ofdImage;
    this.ofdLabel = ofdLabel;
    this.ofdStatus = ofdStatus;
    this.operationsImage = operationsImage;
    this.operationsLabel = operationsLabel;
    this.operationsStatus = operationsStatus;
    this.referencesImage = referencesImage;
    this.referencesLabel = referencesLabel;
    this.referencesStatus = referencesStatus;
    this.statusGroup = statusGroup;
    this.statusProgressIndicator = statusProgressIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so the root's layout params are not resolved against any container.
   */
  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false and then attaches the root by hand. With true, inflate would
    // return the parent instead of the layout root that bind needs. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of fragment_status, because the constructor call casts it to
   * FrameLayout and throws ClassCastException otherwise. Each lookup searches the root and its
   * descendants.
   */
  @NonNull
  public static FragmentStatusBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // break missingId skips the return and lands on the error path, with id still holding the id
    // that failed. The label may share its name with the later local String because labels live in
    // their own namespace.
    missingId: {
      id = R.id.crm_image;
      ImageView crmImage = rootView.findViewById(id);
      if (crmImage == null) {
        break missingId;
      }

      id = R.id.crm_label;
      TextView crmLabel = rootView.findViewById(id);
      if (crmLabel == null) {
        break missingId;
      }

      id = R.id.crm_status;
      TextView crmStatus = rootView.findViewById(id);
      if (crmStatus == null) {
        break missingId;
      }

      id = R.id.ofd_image;
      ImageView ofdImage = rootView.findViewById(id);
      if (ofdImage == null) {
        break missingId;
      }

      id = R.id.ofd_label;
      TextView ofdLabel = rootView.findViewById(id);
      if (ofdLabel == null) {
        break missingId;
      }

      id = R.id.ofd_status;
      TextView ofdStatus = rootView.findViewById(id);
      if (ofdStatus == null) {
        break missingId;
      }

      id = R.id.operations_image;
      ImageView operationsImage = rootView.findViewById(id);
      if (operationsImage == null) {
        break missingId;
      }

      id = R.id.operations_label;
      TextView operationsLabel = rootView.findViewById(id);
      if (operationsLabel == null) {
        break missingId;
      }

      id = R.id.operations_status;
      TextView operationsStatus = rootView.findViewById(id);
      if (operationsStatus == null) {
        break missingId;
      }

      id = R.id.references_image;
      ImageView referencesImage = rootView.findViewById(id);
      if (referencesImage == null) {
        break missingId;
      }

      id = R.id.references_label;
      TextView referencesLabel = rootView.findViewById(id);
      if (referencesLabel == null) {
        break missingId;
      }

      id = R.id.references_status;
      TextView referencesStatus = rootView.findViewById(id);
      if (referencesStatus == null) {
        break missingId;
      }

      id = R.id.status_group;
      LinearLayout statusGroup = rootView.findViewById(id);
      if (statusGroup == null) {
        break missingId;
      }

      id = R.id.status_progress_indicator;
      ProgressBar statusProgressIndicator = rootView.findViewById(id);
      if (statusProgressIndicator == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded.
      return new FragmentStatusBinding((FrameLayout) rootView, crmImage, crmLabel, crmStatus,
          ofdImage, ofdLabel, ofdStatus, operationsImage, operationsLabel, operationsStatus,
          referencesImage, referencesLabel, referencesStatus, statusGroup, statusProgressIndicator);
    }
    // getResourceName turns the int id into its full package:type/entry name. For example, a
    // missing ofd_label view is reported with a name ending in id/ofd_label.
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line always throws, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
