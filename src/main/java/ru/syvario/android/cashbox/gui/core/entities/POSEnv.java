/*
 * Holds the point-of-sale environment decoded from one JSON object: the POS, the user, the owner,
 * the legal entity, the shift, units, prices, tags and a set of flags. Public fields are read
 * directly. Private fields go through getters that replace a missing value with a default: 0,
 * false, an empty list or an empty array. The list and array getters also store that default, so
 * later calls return the same object. Nested classes model owner details, outcome settings, filter
 * lists and external module services.
 */
package ru.syvario.android.cashbox.gui.core.entities;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class POSEnv {

    @Json(name = "pos")
    public POS pos;

    @Json(name = "user_info")
    public User userInfo;

    @Json(name = "owner_info")
    public OwnerInfo ownerInfo;

    @Json(name = "pos_legal")
    public LegalEntity legalEntity;

    @Json(name = "shift")
    public Shift shift;

    @Json(name = "units")
    public Unit[] units;

    @Json(name = "user_poses")
    public POS[] poses;

    @Json(name = "warnings")
    public Warnings warnings;

    @Json(name = "can_free_sale_good")
    public Integer canFreeSaleGood;

    @Json(name = "retail_sum_round")
    public Byte retailSumRound;

    @Json(name = "types")
    public CashOutCategory[] cashOutCategories;

    @Json(name = "default_partner")
    public Client defaultPartner;

    @Json(name = "outcome")
    public OutcomeENV outcome;

    @Json(name = "has_user_favourites")
    public Boolean hasUserFavourites;

    @Json(name = "filter_contents")
    public FilterContents filterContents;

    @Json(name = "egais_active")
    private Byte egaisActive;

    @Json(name = "ext_module_services")
    private ExtModuleService extModuleService;

    @Json(name = "light_login")
    private Integer lightLogin;

    @Json(name = "monopoly_work")
    private Boolean isMonopolyWork;

    @Json(name = "preferred_tags")
    private List<GoodTag> preferredTags;

    @Json(name = "excepted_tags")
    private List<GoodTag> exceptedTags;

    @Json(name = "prices")
    private Price[] prices;

    public static class OwnerInfo {

        public Long id;
        public User user;
        public Currency currency;

    }

    public static class OutcomeENV {

        @Json(name = "store_id")
        public Long storeID;

        @Json(name = "price_id")
        public Long priceID;

    }

    public static class FilterContents {

        @Json(name = "client_type_list")
        private List<FilterContentItem> clientTypeList;

        @Json(name = "legal_list")
        public List<FilterContentItem> legalList;

        /**
         * Does not read the decoded clientTypeList. Each call builds a new fixed list with codes
         * all, 0 and 1, labelled "all", "legal entity" and "individual" in Russian.
         */
        public List<FilterContentItem> getClientTypeList() {
            List<FilterContentItem> toReturn = new ArrayList<>();
            toReturn.add(new FilterContentItem("all", "Все"));
            toReturn.add(new FilterContentItem("0", "Юр. лицо"));
            toReturn.add(new FilterContentItem("1", "Физ. лицо"));

            return toReturn;
        }

    }

    /**
     * Its fields are read only by isServicesEnabled and getPosExecutors in this class.
     */
    public static class ExtModuleService {
        private boolean enabled;
        List<Executor> executors;
    }

    /**
     * Returns false when no module block was received; otherwise returns the block's enabled flag,
     * which defaults to false.
     */
    private Boolean isServicesEnabled() {
        if (extModuleService != null) {
            return extModuleService.enabled;
        }

        return false;
    }

    /**
     * Returns the executors only when the module block exists and is enabled, and that list may
     * itself be null. In every other case it returns a new empty list that is not stored.
     */
    public List<Executor> getPosExecutors() {

        if (isServicesEnabled() && extModuleService != null) {
            return extModuleService.executors;
        }

        return new ArrayList<>();
    }

    /**
     * Returns 0 when light_login was absent; isMonopolyWork returns false in the same case.
     */
    public Integer getLightLogin() {
        return lightLogin != null ? lightLogin : 0;
    }

    public Boolean isMonopolyWork() {
        return isMonopolyWork != null ? isMonopolyWork : false;
    }

    /**
     * Replaces a missing list with an empty one and keeps it, so items added to the returned list
     * stay in this object. getExceptedTags works the same way.
     */
    public List<GoodTag> getPreferredTags() {
        if (preferredTags == null) {
            preferredTags = new ArrayList<>();
        }

        return preferredTags;
    }

    public List<GoodTag> getExceptedTags() {
        if (exceptedTags == null) {
            exceptedTags = new ArrayList<>();
        }

        return exceptedTags;
    }

    /**
     * Stores an empty array when none was received, so callers can loop without a null check.
     */
    public Price[] getPrices() {
        if (prices == null) {
            prices = new Price[0];
        }

        return prices;
    }

    /**
     * Scans every price and keeps the last one flagged as default, so with prices A (default, id
     * 3), B and C (default, id 7) the result is 7. Returns null when no price is flagged.
     */
    public Long getDefaultPriceId() {
        Price[] prices = getPrices();
        Long defaultPriceId = null;
        for (Price p : prices) {
            if (p.isDefault()) {
                defaultPriceId = p.getId();
            }
        }

        return defaultPriceId;
    }

    public void setEgaisActive(Byte egaisActive) {
        this.egaisActive = egaisActive;
    }

    /**
     * Returns true only when egaisActive equals 1; 0 or any other value gives false.
     */
    public Boolean IsEgaisActive() {
        return this.egaisActive == 1;
    }
}
