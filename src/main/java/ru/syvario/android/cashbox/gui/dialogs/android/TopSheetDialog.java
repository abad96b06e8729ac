package ru.syvario.android.cashbox.gui.dialogs.android;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import ru.syvario.android.cashbox.gui.R;

/**
 * Dialog that slides its content down from the top of the screen into the design_top_sheet of
 * top_sheet_dialog; a touch below the sheet cancels it.
 */
public class TopSheetDialog extends AppCompatDialog {

	public TopSheetDialog(@NonNull Context context, @StyleRes int theme) {
		super(context, theme);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.TOP);
			// No frame of the dialog theme around the sheet; the dim behind it stays.
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	@Override
	public void setContentView(@LayoutRes int layoutResId) {
		super.setContentView(wrapInTopSheet(getLayoutInflater().inflate(layoutResId, null)));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(wrapInTopSheet(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		super.setContentView(wrapInTopSheet(view));
	}

	private View wrapInTopSheet(View view) {
		View container = View.inflate(getContext(), R.layout.top_sheet_dialog, null);
		FrameLayout sheet = container.findViewById(R.id.design_top_sheet);
		sheet.addView(view);
		container.findViewById(R.id.top_sheet_touch_outside).setOnClickListener(v -> {
			if (isShowing()) {
				cancel();
			}
		});
		// Runs after the first layout, when the sheet's height is known.
		sheet.post(() -> {
			sheet.setTranslationY(-sheet.getHeight());
			sheet.animate().translationY(0);
		});
		return container;
	}
}
