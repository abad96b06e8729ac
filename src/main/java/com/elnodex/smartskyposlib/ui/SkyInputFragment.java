/*
 * Input-step screen showing a title, an optional comment and a list of choices. The first choice
 * fills a read-only text field, and the rest appear in a RecyclerView through SkyInputItemAdapter.
 * The caller sets title, comment, items and listener through the setters before the view is
 * created, or calls updateUI after changing them once the view exists. Every tap on the field or
 * on a row goes to the same listener, along with the chosen InputItem.
 */
package com.elnodex.smartskyposlib.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnodex.smartskyposlib.R;

import java.util.ArrayList;

public class SkyInputFragment extends Fragment {

    ViewGroup clPos;
    TextView tvInput;
    TextInputLayout tilMain;
    TextInputEditText tiedMain;
    TextView tvComment;
    Button buttonNext;
    RecyclerView rvItems;
    TextView tvAdditional;

    String title;
    String comment;
    /**
     * Must hold at least one item when setupUI runs, since item 0 is read unconditionally. The
     * whole list, item 0 included, is handed to the adapter, which skips that item itself.
     */
    ArrayList<SkyInputItemAdapter.InputItem> inputItems;
    IPayment iPaymentActivity;
    SkyInputItemAdapter.InputItemClickListener listener;

    public SkyInputFragment() {
    }

    public SkyInputFragment(IPayment iPaymentActivity) {
        this.iPaymentActivity = iPaymentActivity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setInputItems(ArrayList<SkyInputItemAdapter.InputItem> inputItems) {
        this.inputItems = inputItems;
    }

    public void setListener(SkyInputItemAdapter.InputItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.elnodex_fragment_input, container, false);

        clPos = view.findViewById(R.id.elnodexClPos2);
        tvInput = view.findViewById(R.id.elnodexTvInput);
        tilMain = view.findViewById(R.id.elnodexTilMain);
        tiedMain = view.findViewById(R.id.elnodexTiedMain);
        tvComment = view.findViewById(R.id.elnodexTvComment);
        buttonNext = view.findViewById(R.id.elnodexBtnNext);
        rvItems = view.findViewById(R.id.elnodexRvItems);
        tvAdditional = view.findViewById(R.id.elnodexTvAdditional);

        return view;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setTransitionName(clPos, "clPos");
        rvItems.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Values set through the setters are applied only here or in updateUI, so they must be in
        // place before the view is created.
        setupUI(title, comment, inputItems, listener);
    }

    /**
     * Rebuilds the whole screen from the current fields, including a fresh adapter; the view must
     * already exist.
     */
    public void updateUI() {
        setupUI(title, comment, inputItems, listener);
    }

    private void setupUI(String title,
                         String comment,
                         ArrayList<SkyInputItemAdapter.InputItem> inputItems,
                         SkyInputItemAdapter.InputItemClickListener listener) {
        tvInput.setText(title);
        // The comment text goes to tvAdditional, while tvComment only has its visibility switched,
        // hidden when the comment is null.
        tvAdditional.setText(comment);
        if (comment == null) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
        }
        // TYPE_NULL keeps the soft keyboard from editing the field, so it acts as a selector that
        // reports the first item.
        tiedMain.setInputType(InputType.TYPE_NULL);
        tilMain.setSuffixText(null);
        final SkyInputItemAdapter.InputItem firstItem = inputItems.get(0);
        tiedMain.setText(firstItem.text);
        // Both gaining focus and a click report firstItem, so the listener can be reached through
        // either path and should tolerate repeated calls.
        tiedMain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) return;
                listener.onClick(v, firstItem);
            }
        });
        tiedMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, firstItem);
            }
        });
        final SkyInputItemAdapter skyInputItemAdapter = new SkyInputItemAdapter(inputItems, listener);
        rvItems.setAdapter(skyInputItemAdapter);
    }
}
