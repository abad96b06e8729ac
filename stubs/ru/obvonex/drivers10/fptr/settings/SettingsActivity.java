/*
 * Stand-in for the ATOL driver's settings screen (ru.obvonex.drivers10.fptr.settings.
 * SettingsActivity, part of a native driver library that can't be had here). It shows no form:
 * it hands back the settings it was started with, or the driver's own when none (or an empty
 * string) came, as its result under DEVICE_SETTINGS.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.obvonex.drivers10.fptr.Fptr;

public class SettingsActivity extends Activity {
    private static final String DEVICE_SETTINGS = "DEVICE_SETTINGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String settings = getIntent().getStringExtra(DEVICE_SETTINGS);
        if (settings == null || settings.isEmpty()) {
            settings = new Fptr(this).getSettings();
        }
        setResult(RESULT_OK, new Intent().putExtra(DEVICE_SETTINGS, settings));
        finish();
    }
}
