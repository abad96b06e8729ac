/*
 * Binds the activity_outcome_comment layout, whose root is a LinearLayout, to three typed fields:
 * a project BottomActionButton, a Material comment input, and the TextInputLayout around it. Both
 * inflate overloads inflate without attaching, optionally add the root to the parent, and pass it
 * to bind. bind resolves each child by id in a fixed order. It builds the immutable binding only
 * if all three are present, and otherwise throws a NullPointerException naming the first missing
 * id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;

public final class ActivityOutcomeCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the project class BottomActionButton. A view of another class at the
   * bottomActionButton id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final TextInputEditText commentField;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Only bind calls this, and only with non-null values, so all three public fields are non-null
   * on any instance.
   */
  private ActivityOutcomeCommentBinding(@NonNull LinearLayout rootView,
      @NonNull BottomActionButton bottomActionButton, @NonNull TextInputEditText commentField,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.bottomActionButton = bottomActionButton;
    this.commentField = commentField;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutcomeCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, with layout params taken only from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutcomeCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. The explicit addView handles attaching and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_outcome_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutcomeCommentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // The three checks run in field order. If both bottomActionButton and textInputLayout are
      // missing, the message names bottomActionButton.
      id = R.id.bottomActionButton;
      BottomActionButton bottomActionButton = rootView.findViewById(id);
      if (bottomActionButton == null) {
        break missingId;
      }

      id = R.id.comment_field;
      TextInputEditText commentField = rootView.findViewById(id);
      if (commentField == null) {
        break missingId;
      }

      // The layout and its inner comment field are found by separate ids. Both must exist, and
      // they are not matched against each other.
      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = rootView.findViewById(id);
      if (textInputLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all lookups
      // have passed.
      return new ActivityOutcomeCommentBinding((LinearLayout) rootView, bottomActionButton,
          commentField, textInputLayout);
    }
    // id holds the failed lookup, because each step sets id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
