/*
 * Keeps the cash-register app's settings and its current point-of-sale environment in one private
 * SharedPreferences file, with typed getters and setters over it. Flags and plain strings are
 * stored directly. The environment, the shop list and the acquiring-settings model are stored as
 * Moshi JSON and decoded when read. Store, price, shift, POS and currency lookups all read the
 * decoded POSEnv, so an environment must have been saved before they are called. The preferences
 * handle and the singleton are static, so the constructor or init must run before getInstance or
 * any read.
 */
package ru.syvario.android.cashbox.gui.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.JvmStatic;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers;
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType;
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop;
import ru.syvario.android.cashbox.gui.core.entities.CashOutCategory;
import ru.syvario.android.cashbox.gui.core.entities.Currency;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.POSEnv;
import ru.syvario.android.cashbox.gui.core.entities.Shift;
import ru.syvario.android.cashbox.gui.core.entities.Unit;
import ru.syvario.android.cashbox.gui.core.entities.User;
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository;

/**
 * Wraps a Context so that resource lookups such as getString in getCurrentShiftUserName can be
 * called on the helper itself.
 */
public class SharedPreferencesHelper extends ContextWrapper {
    /**
     * Name of the preferences file that every instance opens in MODE_PRIVATE.
     */
    public static final String STORAGE           = "ru.syvario.cashbox";

    private final String STORAGE_OWNER_ID_KEY          = "ru.syvario.android.cashbox.gui.ownerID";
    private final String STORAGE_CRM_STATUS_KEY        = "ru.syvario.android.cashbox.gui.crm_status";
    private final String SHOW_GROUP        = "ru.syvario.android.cashbox.show_group";
    private final String HIDE_TEST_CRM_ATTENTION     = "ru.syvario.android.cashbox.hide_test_crm_attention";

    private final String STORAGE_DISCONNECTED_CRM = "ru.syvario.android.cashbox.CRM_DISCONNECTED";

    private final String ATOL_SETTINGS = "ru.syvario.android.cashbox.gui.atol_settings";

    private final String CHECK_UNIQUE_MARK = "ru.syvario.android.cashbox.CHECK_UNIQUE_MARK";
    private final String CHECK_TEST_CRM = "ru.syvario.android.cashbox.CHECK_TEST_CRM";
    private final String SELECTED_CRM_TYPE = "ru.syvario.android.cashbox.SELECTED_CRM_TYPE";
    private final String CHECK_AUTOPRINT_NOT_PRINT_PAPER_RECEIPTS = "ru.syvario.android.cashbox.CHECK_AUTOPRINT_NOT_PRINT_PAPER_RECEIPTS";

    private final String BLOCK_AUTH_KEY = "ru.syvario.android.cashbox.gui.login";

    private final String SHOPS = "ru.syvario.android.cashbox.shops";

    /**
     * Key that holds the POSEnv as JSON; it is public, so other code can refer to the same entry.
     */
    public static final String STORAGE_ENV_KEY        = "ru.syvario.android.cashbox.gui.env";

    private final String ACQUIRING_SETTINGS_MODEL = "ru.syvario.android.cashbox.acquiring_settings_model";

    /**
     * One adapter source serves the environment, the shop array and the acquiring model, so each
     * of them is written and read with the same JSON rules.
     */
    private final Moshi moshi = JsonHelpers.moshiCleanInstance;
    // Shared by every instance, like the preferences handle: an environment saved through one
    // instance is the one all others read.
    private static POSEnv cachedENV;

    /**
     * The first instance to be built opens the preferences from its base context and becomes the
     * singleton. Later instances reuse that static handle and leave the singleton as it is. The
     * class lock keeps these checks consistent with init and getInstance.
     */
    @kotlin.Deprecated(message = "Should be private; Please, use singleton pattern.")
    public SharedPreferencesHelper(Context base) {
        super(base);
        synchronized (SharedPreferencesHelper.class) {
            if(preferences == null){
                preferences = base.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
            }
            if(singleton == null)
                singleton = this;
        }
    }

    /**
     * Does nothing when a helper already exists, including one built directly through the
     * constructor.
     */
    public static void init(Context ctx) {
        synchronized (SharedPreferencesHelper.class) {
            if(singleton == null){
                singleton = new SharedPreferencesHelper(ctx);
            }
        }
    }

    @JvmStatic
    public static SharedPreferencesHelper getInstance() throws UninitializedPropertyAccessException {
        synchronized (SharedPreferencesHelper.class) {
            if (singleton == null) {
                throw new UninitializedPropertyAccessException("Singleton variable uninitialized");
            }
            return singleton;
        }
    }

    private static SharedPreferencesHelper singleton;
    private static SharedPreferences preferences;

    public void setAtolSettings(String val){
        writeKeyValue(ATOL_SETTINGS,val);
    }

    public String getAtolSettings() {
        // Returns an empty string when nothing has been saved under this key.
        return preferences.getString(ATOL_SETTINGS,"");
    }

    public void setCRMDisconnected(Boolean val){
        writeKeyValue(STORAGE_DISCONNECTED_CRM, val);
    }

    public boolean getCRMDisconnected() {
        return preferences.getBoolean(STORAGE_DISCONNECTED_CRM, false);
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * get right after a set sees the new value.
     */
    private void writeKeyValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    private void writeKeyValue(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveOwnerID(String ownerID)
    {
        writeKeyValue(STORAGE_OWNER_ID_KEY,ownerID);
    }

    public String getOwnerID()
    {
        // Returns null until an owner ID has been saved.
        return preferences.getString(STORAGE_OWNER_ID_KEY, null);
    }

    /**
     * Returns null when no environment is stored, whereas the other ID getters assume one is
     * present.
     */
    public Long getLongOwnerId() {
        POSEnv env = getENV();
        if ( env == null ) return null;
        return env.ownerInfo.id;
    }

    public Long getCurrentStoreID()
    {
        return getENV().outcome.storeID;
    }

    public Long getCurrentPriceID()
    {
        POSEnv ENV = getENV();
        // When no price list has been chosen, for example before setPriceList is first called, the
        // environment's default price ID is used.
        if (ENV.outcome.priceID == null)
            return ENV.getDefaultPriceId();
        return ENV.outcome.priceID;
    }

    public Long getCurrentShiftID()
    {
        return getENV().shift.getId();
    }


    public String getCurrentShiftUserName()
    {
        Shift shift = getENV().shift;
        User shiftUser = shift.getUser();
        String userName = this.getString(R.string.shift_cant_determ_user);
        if ( shift.getId() != null && shiftUser != null ) {
            if ( shiftUser.name != null )
                userName = shiftUser.name;
            else if ( shiftUser.fio != null )
                userName = shiftUser.fio;
        }

        return userName;
    }

    /**
     * Writes the JSON first and then replaces the shared cache, so every later getENV returns this
     * same object and not a decoded copy.
     */
    public void saveENV(POSEnv ENV) {
        writeKeyValue(STORAGE_ENV_KEY, this.moshi.adapter(POSEnv.class).toJson(ENV));
        SharedPreferencesHelper.cachedENV = ENV;
    }

    /**
     * Returns the cached object when there is one. Otherwise it decodes the stored JSON again on
     * each call without filling the cache, so callers receive separate objects until saveENV runs.
     * Invalid JSON is logged and yields null.
     */
    public POSEnv getENV() {
        POSEnv cachedENV = SharedPreferencesHelper.cachedENV;
        if (cachedENV != null) {
            return cachedENV;
        }

        String s = preferences.getString(STORAGE_ENV_KEY, null);
        if (s != null){
            try {
                return this.moshi.adapter(POSEnv.class).fromJson(s);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Changes the environment and saves it, so the stored JSON and the cache both carry the new
     * price ID. When getENV returned the cached object, the change is also visible to anyone
     * holding that object.
     */
    public void setPriceList(long priceId){
        POSEnv ENV = getENV();
        ENV.outcome.priceID = priceId;
        saveENV(ENV);
    }


    public void setCRMStatusEnabled(Boolean value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(STORAGE_CRM_STATUS_KEY, value);
        editor.apply();
    }

    public Boolean getCRMStatusEnabled()
    {
        return preferences.getBoolean(STORAGE_CRM_STATUS_KEY, false);
    }

    /**
     * Scans the environment's units in order and returns the first match, or null when no unit
     * matches.
     */
    public Unit getUnitById(Long unitID)
    {
        for (Unit u:this.getENV().units)
            if (u.id == unitID) return u;
        return null;
    }

    /**
     * Only ever sets the flag to true; this class gives no way to clear it.
     */
    public void setHideTestCRMAttention(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HIDE_TEST_CRM_ATTENTION, true);
        editor.apply();
    }

    public Boolean getHideTestCRMAttention()
    {
        return  preferences.getBoolean(HIDE_TEST_CRM_ATTENTION, false);
    }

    public void setCheckMarkUnique(Boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CHECK_UNIQUE_MARK, value);
        editor.apply();
    }

    public Boolean getCheckMarkUnique() {
        // Defaults to true, so the check is on until it is turned off explicitly; getCheckTestCRM
        // has the same default.
        return  preferences.getBoolean(CHECK_UNIQUE_MARK, true);
    }

    public void setCheckTestCRM(Boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CHECK_TEST_CRM, value);
        editor.apply();
    }

    public Boolean getCheckTestCRM() {
        return  preferences.getBoolean(CHECK_TEST_CRM, true);
    }

    public void setSelectedCRMType(CRMType type){
        // Stores the enum constant's name, which getSelectedCRMType turns back into the constant.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_CRM_TYPE, type.name());
        editor.apply();
    }

    /**
     * A missing key gives NOT_SPECIFIED. A stored name that no longer matches any constant makes
     * valueOf throw, and that case also gives NOT_SPECIFIED.
     */
    public CRMType getSelectedCRMType() {
        String def = CRMType.NOT_SPECIFIED.name();
        String name = preferences.getString(SELECTED_CRM_TYPE, def);

        try {
            return CRMType.valueOf(name);
        }catch (Exception e) { return CRMType.valueOf(def); }
    }

    public void setAcquiringSettingsModel(AcquiringSettingsRepository.Model model){
        writeKeyValue(ACQUIRING_SETTINGS_MODEL, this.moshi.adapter(AcquiringSettingsRepository.Model.class).toJson(model));
    }

    /**
     * With nothing stored, the read returns an empty string, which Moshi cannot parse. The failure
     * is logged and a new default Model is returned in its place.
     */
    public AcquiringSettingsRepository.Model getAcquiringSettingsModel() {
        try {
            return this.moshi.adapter(AcquiringSettingsRepository.Model.class).fromJson(preferences.getString(ACQUIRING_SETTINGS_MODEL, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AcquiringSettingsRepository.Model();
    }

    public void setAutoprintNotPrintPaperReceipts(Boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CHECK_AUTOPRINT_NOT_PRINT_PAPER_RECEIPTS, value);
        editor.apply();
    }

    public Boolean getAutoprintNotPrintPaperReceipts() {
        return  preferences.getBoolean(CHECK_AUTOPRINT_NOT_PRINT_PAPER_RECEIPTS, false);
    }

    /**
     * Fills in the current store ID and POS ID from the environment, so a stored environment with
     * a POS is required.
     */
    public Sale createNewSaleDocument() {
        Sale sale = new Sale();
        sale.getSaleData().setStoreID(this.getCurrentStoreID());
        sale.getSaleData().setPosID(this.getCurrentPosId());
        return sale;
    }

    public Long getCurrentPosId() {
        POSEnv ENV = getENV();

        return ENV.pos.getId();
    }

    public Boolean isShowGroup(){
        return preferences.getBoolean(SHOW_GROUP, true);
    }

    public void setShowGroup(Boolean show){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_GROUP, show);
        editor.apply();
    }

    public void saveShopList(Shop[] shops) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHOPS, this.moshi.adapter(Shop[].class).toJson(shops));
        editor.apply();
    }

    /**
     * Reading an empty string when no list is saved throws an IOException, and an empty array
     * comes back in its place. Only IOException is caught.
     */
    public Shop[] getShopsList() {
        try {
            return this.moshi.adapter(Shop[].class).fromJson(preferences.getString(SHOPS, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Shop[0];
    }

    public Money.RoundingMode getRoundingMoneyMode(){
        POSEnv env = getENV();
        if ( env == null || env.retailSumRound == null ) return Money.RoundingMode.WITHOUT;

        // Only -1 and 1 pick a direction, for example 1 gives TO_UP. Any other value, no value, or
        // no environment, means no rounding.
        if      ( env.retailSumRound.byteValue() == (byte) -1 ) return Money.RoundingMode.TO_DOWN;
        else if ( env.retailSumRound.byteValue() == (byte) 1 )  return Money.RoundingMode.TO_UP;
        else                                                    return Money.RoundingMode.WITHOUT;
    }

    public Currency getCurrency() {
        // The currency comes from the owner info inside the environment, so it changes only when a
        // new environment is saved.
        return getENV().ownerInfo.currency;
    }

    public String getCurrencyShort(){
        return getCurrency().getShortName();
    }

    public CashOutCategory[] getCashOutCategories(){
        return getENV().cashOutCategories;
    }

    /**
     * Stored under the login key, and isAuthBlocked reads it back with false as the default.
     */
    public void blockAuth(boolean block) {
        writeKeyValue(BLOCK_AUTH_KEY, block);
    }

    public boolean isAuthBlocked() {
        return preferences.getBoolean(BLOCK_AUTH_KEY, false);
    }

}
