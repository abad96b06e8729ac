/*
 * Holds direct references to the views of the settings screen layout, found once by ID so callers
 * avoid repeated lookups. inflate builds the layout and hands its root to bind, which checks
 * eighteen IDs in a fixed order and either builds the object from all of them or throws on the
 * first absent one. The root must be a ConstraintLayout, which getRoot returns.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The layout root passed to bind, cast to ConstraintLayout, and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acquiringSettingsBtn;

  @NonNull
  public final Button crmSettingsBtn;

  @NonNull
  public final TextView currentUserEmail;

  @NonNull
  public final TextView currentUserName;

  @NonNull
  public final TextView currentUserPhone;

  @NonNull
  public final Button egaisBtn;

  @NonNull
  public final ImageView imageView24;

  @NonNull
  public final ImageView imageView25;

  @NonNull
  public final TextView ownerIdLabel;

  @NonNull
  public final ProgressBar progressExitStatus;

  @NonNull
  public final Button scaleBtn;

  @NonNull
  public final ScrollView settingsView;

  @NonNull
  public final LinearLayout signOutButton;

  @NonNull
  public final Spinner spinnerPoses;

  @NonNull
  public final LinearLayout supportSiteBlock;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView30;

  /**
   * Private so instances come only from bind, which only calls it once every argument has been
   * found in the layout and is non-null.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acquiringSettingsBtn, @NonNull Button crmSettingsBtn,
      @NonNull TextView currentUserEmail, @NonNull TextView currentUserName,
      @NonNull TextView currentUserPhone, @NonNull Button egaisBtn, @NonNull ImageView imageView24,
      @NonNull ImageView imageView25, @NonNull TextView ownerIdLabel,
      @NonNull ProgressBar progressExitStatus, @NonNull Button scaleBtn,
      @NonNull ScrollView settingsView, @NonNull LinearLayout signOutButton,
      @NonNull Spinner spinnerPoses, @NonNull LinearLayout supportSiteBlock,
      @NonNull TextView textVersion, @NonNull TextView textView28, @NonNull TextView textView30) {
    this.rootView = rootView;
    this.acquiringSettingsBtn = acquiringSettingsBtn;
    this.crmSettingsBtn = crmSettingsBtn;
    this.currentUserEmail = currentUserEmail;
    this.currentUserName = currentUserName;
    this.currentUserPhone = currentUserPhone;
    this.egaisBtn = egaisBtn;
    this.imageView24 = imageView24;
    this.imageView25 = imageView25;
    this.ownerIdLabel = ownerIdLabel;
    this.progressExitStatus = progressExitStatus;
    this.scaleBtn = scaleBtn;
    this.settingsView = settingsView;
    this.signOutButton = signOutButton;
    this.spinnerPoses = spinnerPoses;
    this.supportSiteBlock = supportSiteBlock;
    this.textVersion = textVersion;
    this.textView28 = textView28;
    this.textView30 = textView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout parameters are not applied and the view is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so its layout parameters apply, but always with attach false; the
    // view is added by hand below so bind receives the layout root rather than parent, which
    // LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported after the block.
    int id;
    // Each lookup searches the tree under rootView; the order only decides which view is reported
    // when several are absent.
    missingId: {
      id = R.id.acquiring_settings_btn;
      Button acquiringSettingsBtn = rootView.findViewById(id);
      if (acquiringSettingsBtn == null) {
        break missingId;
      }

      id = R.id.crm_settings_btn;
      Button crmSettingsBtn = rootView.findViewById(id);
      if (crmSettingsBtn == null) {
        break missingId;
      }

      id = R.id.current_user_email;
      TextView currentUserEmail = rootView.findViewById(id);
      if (currentUserEmail == null) {
        break missingId;
      }

      id = R.id.current_user_name;
      TextView currentUserName = rootView.findViewById(id);
      if (currentUserName == null) {
        break missingId;
      }

      id = R.id.current_user_phone;
      TextView currentUserPhone = rootView.findViewById(id);
      if (currentUserPhone == null) {
        break missingId;
      }

      id = R.id.egais_btn;
      Button egaisBtn = rootView.findViewById(id);
      if (egaisBtn == null) {
        break missingId;
      }

      id = R.id.imageView24;
      ImageView imageView24 = rootView.findViewById(id);
      if (imageView24 == null) {
        break missingId;
      }

      id = R.id.imageView25;
      ImageView imageView25 = rootView.findViewById(id);
      if (imageView25 == null) {
        break missingId;
      }

      id = R.id.owner_id_label;
      TextView ownerIdLabel = rootView.findViewById(id);
      if (ownerIdLabel == null) {
        break missingId;
      }

      id = R.id.progress_exit_status;
      ProgressBar progressExitStatus = rootView.findViewById(id);
      if (progressExitStatus == null) {
        break missingId;
      }

      id = R.id.scale_btn;
      Button scaleBtn = rootView.findViewById(id);
      if (scaleBtn == null) {
        break missingId;
      }

      id = R.id.settings_view;
      ScrollView settingsView = rootView.findViewById(id);
      if (settingsView == null) {
        break missingId;
      }

      id = R.id.sign_out_button;
      LinearLayout signOutButton = rootView.findViewById(id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.spinner_poses;
      Spinner spinnerPoses = rootView.findViewById(id);
      if (spinnerPoses == null) {
        break missingId;
      }

      id = R.id.support_site_block;
      LinearLayout supportSiteBlock = rootView.findViewById(id);
      if (supportSiteBlock == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = rootView.findViewById(id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = rootView.findViewById(id);
      if (textView30 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here even when all eighteen views exist.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, acquiringSettingsBtn,
          crmSettingsBtn, currentUserEmail, currentUserName, currentUserPhone, egaisBtn,
          imageView24, imageView25, ownerIdLabel, progressExitStatus, scaleBtn, settingsView,
          signOutButton, spinnerPoses, supportSiteBlock, textVersion, textView28, textView30);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message ends in
    // id/scale_btn when that lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
