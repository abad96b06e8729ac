/*
 * Dialog fragment whose dialog is a TopSheetDialog built from the fragment's context and theme.
 */
package ru.syvario.android.cashbox.gui.dialogs.android;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class TopSheetDialogFragment extends AppCompatDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new TopSheetDialog(getContext(), getTheme());
	}
}
