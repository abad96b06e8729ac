package ru.syvario.android.cashbox.models;

import com.google.gson.annotations.SerializedName;

/**
 * Register settings from the local API's set_crm_options call (the GUI's CRMOptions JSON).
 */
public class CCMSettings {
    @SerializedName("operator_name")
    private String cashierName;
    @SerializedName("auto_encashments")
    private boolean autoEncashmentsEnabled;

    public String getCashierName() {
        return cashierName;
    }

    public boolean isAutoEncashmentsEnabled() {
        return autoEncashmentsEnabled;
    }
}
