/*
 * Stands in for RedMadRobot's input-mask library (com.redmadrobot.inputmask; not on Maven Central):
 * the listener that formats by a primary mask or by whichever of its alternative masks fits the
 * typed text better (see MaskedTextChangedListener).
 */
package com.redmadrobot.inputmask;

import android.widget.EditText;

import java.util.List;

public class PolyMaskTextChangedListener extends MaskedTextChangedListener {

    public PolyMaskTextChangedListener(String primaryFormat, List<String> affineFormats, EditText field,
                                       ValueListener valueListener) {
        super(primaryFormat, affineFormats, field, valueListener);
    }
}
