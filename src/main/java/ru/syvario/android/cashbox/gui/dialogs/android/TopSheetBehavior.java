/*
 * Places a child of a CoordinatorLayout as a sheet fixed to the top edge, with an expanded and a
 * collapsed state. onLayoutChild lets the parent lay the child out normally, then shifts it up:
 * not at all when expanded, or by its height minus peekHeight when collapsed. setState and
 * setPeekHeight only store values and request a new layout through the weak reference saved by the
 * last layout pass. Before the first layout, those calls change nothing on screen. from() returns
 * the behavior attached through the view's layout params.
 */
package ru.syvario.android.cashbox.gui.dialogs.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

/**
 * Behavior of a sheet pinned to the top of its CoordinatorLayout, the mirror of a bottom sheet:
 * expanded, the whole sheet shows; collapsed, only its bottom peekHeight pixels show.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

	public static final int STATE_EXPANDED = 3;
	public static final int STATE_COLLAPSED = 4;

	private int state = STATE_EXPANDED;
	private int peekHeight;
	private WeakReference<V> viewRef;

	public TopSheetBehavior() {
	}

	public TopSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
		parent.onLayoutChild(child, layoutDirection);
		viewRef = new WeakReference<>(child);
		// Example: a 500-pixel sheet with peekHeight 120, when collapsed, gets top = 120 - 500 =
		// -380, so its bottom 120 pixels stay visible. The min with 0 keeps a peek taller than the
		// sheet from pushing it below the top edge.
		int top = state == STATE_EXPANDED ? 0 : Math.min(0, peekHeight - child.getHeight());
		ViewCompat.offsetTopAndBottom(child, top - child.getTop());
		// Returning true tells CoordinatorLayout that this behavior has placed the child itself.
		return true;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		// The value is not checked against the constants; in onLayoutChild any state other than
		// STATE_EXPANDED is laid out the collapsed way.
		if (this.state == state) {
			return;
		}
		this.state = state;
		relayout();
	}

	public final void setPeekHeight(int peekHeight) {
		// Negative heights are stored as 0. Only a collapsed sheet shows the peek, so an expanded
		// one needs no new layout.
		if (this.peekHeight == peekHeight) {
			return;
		}
		this.peekHeight = Math.max(0, peekHeight);
		if (state == STATE_COLLAPSED) {
			relayout();
		}
	}

	private void relayout() {
		// viewRef is null until the first onLayoutChild, and its view may have been collected
		// since. In either case nothing happens, and the stored values take effect at the next
		// layout.
		V child = viewRef == null ? null : viewRef.get();
		if (child != null) {
			child.requestLayout();
		}
	}

	/**
	 * The behavior of a view laid out in a CoordinatorLayout with a TopSheetBehavior.
	 */
	@SuppressWarnings("unchecked")
	public static <V extends View> TopSheetBehavior<V> from(V view) {
		// Both checks throw IllegalArgumentException. The final cast is unchecked, so the
		// behavior's own type parameter is never compared with V.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!(params instanceof CoordinatorLayout.LayoutParams)) {
			throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
		}
		CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
		if (!(behavior instanceof TopSheetBehavior)) {
			throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
		}
		return (TopSheetBehavior<V>) behavior;
	}
}
