package ru.syvario.android.cashbox.models;

/**
 * Item model with mostly boxed fields. price, quantity, unitPrice and unitName stay null until
 * set, so unboxing them before that throws.
 */
public class Goods {
    private Integer price;
    private Integer quantity;
    private Integer unitPrice;
    private Integer vat;
    private Integer vatInfo;
    private String unitName;
    /**
     * Text fields start as empty strings, so their getters return null only if a setter passed
     * null.
     */
    private String preLine = "", postLine = "";
    private String description = "";
    /**
     * These default to 4 and 1 when no setter is called.
     */
    private int paymentTypeSign = 4;
    private int paymentItemSign = 1;
    /**
     * Has no setter and starts null. getQrCodes returns the array itself, so changes made by
     * callers are visible here.
     */
    private String[] qrcodes;
    /**
     * The mark fields have getters only and stay empty unless filled through reflection.
     */
    private String markType = "";
    private String markGroup = "";
    private String markGTIN = "";
    private String markSerial = "";
    private String markMRP = "";
    private String markTAG1162 = "";

    /**
     * vat starts at -1 and vatInfo at 0 for every new item.
     */
    public Goods() {
        vatInfo = 0;
        vat = -1;
    }

    public String getPreLine() {
        return preLine;
    }

    public void setPreLine(String preLine) {
        this.preLine = preLine;
    }

    public String getPostLine() {
        return postLine;
    }

    public void setPostLine(String postLine) {
        this.postLine = postLine;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Integer getVatInfo() {
        return vatInfo;
    }

    public void setVatInfo(Integer vatInfo) {
        this.vatInfo = vatInfo;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Integer getVat() {
        return vat;
    }

    public void setVat(Integer vat) {
        this.vat = vat;
    }

    public int getPaymentItemSign() {
        return paymentItemSign;
    }

    public void setPaymentItemSign(int paymentItemSign) {
        this.paymentItemSign = paymentItemSign;
    }

    public int getPaymentTypeSign() {
        return paymentTypeSign;
    }

    public void setPaymentTypeSign(int paymentTypeSign) {
        this.paymentTypeSign = paymentTypeSign;
    }

    public String getMarkType() {
        return markType;
    }

    public String getMarkGroup() {
        return markGroup;
    }

    public String getMarkGTIN() {
        return markGTIN;
    }

    public String getMarkSerial() {
        return markSerial;
    }

    public String getMarkMRP() {
        return markMRP;
    }

    public String getMarkTAG1162() {
        return markTAG1162;
    }


    public String[] getQrCodes() {
        return qrcodes;
    }

}
