/*
 * Concrete binding for the return-progress layout. It maps each view that has an id to a slot in
 * an array, passes those views to the parent constructor, and runs the data-binding rebind cycle.
 * No variables or observed fields are handled, so a rebind only clears the dirty flag.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;

public class BottomSheetReturnProgressBindingImpl extends BottomSheetReturnProgressBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Keys are view ids and values are slots in the array that mapBindings fills. Slot 0 is kept
    // for the root, which is why 12 slots are requested for 11 ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.return_progress_loader, 1);
    sViewsWithIds.put(R.id.linearLayout1, 2);
    sViewsWithIds.put(R.id.progressBar3, 3);
    sViewsWithIds.put(R.id.acquiringStatus, 4);
    sViewsWithIds.put(R.id.return_progress_result, 5);
    sViewsWithIds.put(R.id.imageView16, 6);
    sViewsWithIds.put(R.id.textView15, 7);
    sViewsWithIds.put(R.id.imageView18, 8);
    sViewsWithIds.put(R.id.textView16, 9);
    sViewsWithIds.put(R.id.return_progress_return_sum, 10);
    sViewsWithIds.put(R.id.finish_return_button, 11);
  }

  public BottomSheetReturnProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree and returns each view at its slot index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private BottomSheetReturnProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0, the root, becomes finishReturnLayout, and the other slots follow the map above; for
    // example, slot 4 is acquiringStatus and slot 11 is finishReturnButton.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[4]
      , (android.widget.Button) bindings[11]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.ProgressBar) bindings[3]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (android.widget.FrameLayout) bindings[5]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[9]
      );
    // Clears the root's tag after mapping, and setRootTag then links the root to this binding.
    this.finishReturnLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first rebind is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is the only flag, and any nonzero value means a rebind is pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is stored, and true is returned whatever the id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero local fields are tracked, so every change is reported as not handled.
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is bound to the views, so executing the bindings only resets the flags.
        mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, and invalidateAll in the constructor then narrows it to one bit.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
