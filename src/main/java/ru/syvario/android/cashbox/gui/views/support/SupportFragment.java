/*
 * Builds the support screen and sends each of its three tappable views to a different place: the
 * callback form in phone mode, the guide activity, and the support website. onCreateView inflates
 * the layout, keeps the toolbar and attaches the click handlers as method references.
 */
package ru.syvario.android.cashbox.gui.views.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.views.HowToWorkSupportActivity;

/**
 * Fragment with support actions: callback request, support guide and support site
 */
public class SupportFragment extends Fragment {
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This marks the fragment as taking part in the options menu, but the fragment adds no
        // menu items of its own.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        view.findViewById(R.id.callback_btn).setOnClickListener(this::onClickWriteMessageBtn);
        // how_work_support opens the guide through onClickSendMessageBtn; despite that method's
        // name, it does not open the message form.
        view.findViewById(R.id.how_work_support).setOnClickListener(this::onClickSendMessageBtn);
        view.findViewById(R.id.support_site_block).setOnClickListener(this::onClickSite);

        return view;
    }

    /**
     * The callback form is always started in phone mode from here, so it shows the phone field and
     * the "Перезвоните мне" title.
     */
    void onClickWriteMessageBtn(View v) {
        Intent intent = new Intent(getContext(), CallbackActivity.class);
        intent.putExtra(CallbackActivity.ARGUMENT_MODE, CallbackActivity.ARGUMENT_MODE_PHONE);
        startActivity(intent);
    }

    void onClickSendMessageBtn(View v) {
        startActivity(new Intent(getContext(), HowToWorkSupportActivity.class));
    }

    void onClickSite(View v) {
        // Hands the support URL to whatever app handles ACTION_VIEW for it, which is usually a
        // browser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/")));
    }
}
