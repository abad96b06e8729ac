/*
 * Stands in for RedMadRobot's input-mask library (com.redmadrobot.inputmask; not on Maven Central).
 * Formats an EditText by a mask such as "+7 ([000]) [000] [00] [00]": each character in brackets
 * is a digit slot, the rest is fixed text put in as the digits are typed. Reports whether every
 * slot is filled and the digits entered. Of several masks the one whose result keeps the longest
 * start of the typed text is used, the first mask on a tie.
 */
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private final List<String> formats = new ArrayList<>();
    private final EditText field;
    private final ValueListener valueListener;
    private boolean formatting;

    public MaskedTextChangedListener(String primaryFormat, List<String> affineFormats, EditText field,
                                     ValueListener valueListener) {
        formats.add(primaryFormat);
        formats.addAll(affineFormats);
        this.field = field;
        this.valueListener = valueListener;
    }

    /** The primary mask with its slots shown as their mask characters, for a hint. */
    public String placeholder() {
        return formats.get(0).replace("[", "").replace("]", "");
    }

    @Override
    public void afterTextChanged(Editable edit) {
        if (formatting) return;
        Result result = bestResult(edit.toString());
        if (!result.text.equals(edit.toString())) {
            formatting = true;
            edit.replace(0, edit.length(), result.text);
            formatting = false;
            field.setSelection(edit.length());
        }
        if (valueListener != null) valueListener.onTextChanged(result.filled, result.value);
    }

    /** A field left holding only fixed text is emptied. */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && field.getText() != null && bestResult(field.getText().toString()).value.isEmpty()) {
            field.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private Result bestResult(String input) {
        Result best = null;
        for (String format : formats) {
            Result result = apply(format, input);
            if (best == null || result.affinity > best.affinity) best = result;
        }
        return best;
    }

    private static Result apply(String format, String input) {
        StringBuilder text = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int slots = 0;
        int i = 0;
        boolean inSlot = false;
        boolean inputLeft = true;
        for (char m : format.toCharArray()) {
            if (m == '[' || m == ']') {
                inSlot = m == '[';
            } else if (inSlot) {
                slots++;
                while (i < input.length() && !Character.isDigit(input.charAt(i))) i++;
                if (inputLeft && i < input.length()) {
                    char c = input.charAt(i++);
                    text.append(c);
                    value.append(c);
                } else {
                    inputLeft = false;
                }
            } else if (inputLeft && i < input.length()) {
                // Fixed text goes in only while typed characters remain, so it can be deleted.
                if (input.charAt(i) == m) i++;
                text.append(m);
            } else {
                inputLeft = false;
            }
        }
        int affinity = 0;
        while (affinity < text.length() && affinity < input.length() && text.charAt(affinity) == input.charAt(affinity)) {
            affinity++;
        }
        return new Result(text.toString(), value.toString(), value.length() == slots, affinity);
    }

    private static final class Result {
        final String text;
        final String value;
        final boolean filled;
        final int affinity;

        Result(String text, String value, boolean filled, int affinity) {
            this.text = text;
            this.value = value;
            this.filled = filled;
            this.affinity = affinity;
        }
    }
}
