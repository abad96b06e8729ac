package ru.syvario.android.cashbox.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Receipt to print, read by Gson from the body of the local API's sale and refund calls: the
 * GUI's Receipt JSON. Money is in hundredths. The GUI writes nulls, so the getters turn a null
 * into the field's default.
 */
public class Payment {
    // Коды СНО ядра по порядку кодов ККТ 1-6: ОСН, УСН, УСН доход-расход, ЕНВД, ЕСХН, патент
    private static final List<String> TAX_SYSTEMS = Arrays.asList("osn", "usn", "usn_dr", "envd", "eshd", "psn");

    // 1 - продажа, 2 - возврат
    private int type = 1;
    @SerializedName("cheque_no_paper")
    private Boolean chequeNoPaper;
    private Client client;
    @SerializedName("tax_system")
    private String taxSystem;
    @SerializedName("operator_inn")
    private String operatorInn;
    private Additional additional;
    private Goods[] items;
    private PaymentItem[] payments;
    private String[] messages;
    private Long payment;
    private Long prepayment;
    private Long postpayment;
    @SerializedName("trunc_discount")
    private Integer truncDiscount;

    public static class Client {
        private String email;
        private String phone;

        public String getEmail() {
            return email != null ? email : "";
        }

        public String getPhone() {
            return phone != null ? phone : "";
        }
    }

    public static class Additional {
        private String header;
        private String trailer;

        public String getHeader() {
            return header != null ? header : "";
        }

        public String getTrailer() {
            return trailer != null ? trailer : "";
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 1 - электронный чек без бумажного (cheque_no_paper), 0 - бумажный.
     */
    public Integer getCheck() {
        return Boolean.TRUE.equals(chequeNoPaper) ? 1 : 0;
    }

    public Client getClient() {
        return client != null ? client : new Client();
    }

    /**
     * The kernel's tax system code as the register's 1-6; 0 when it is missing or unknown.
     */
    public int getTaxSystem() {
        return TAX_SYSTEMS.indexOf(taxSystem) + 1;
    }

    public String getOperatorInn() {
        return operatorInn;
    }

    public Additional getAdditional() {
        return additional != null ? additional : new Additional();
    }

    public Goods[] getItems() {
        return items != null ? items : new Goods[0];
    }

    public PaymentItem[] getPayments() {
        return payments != null ? payments : new PaymentItem[0];
    }

    public String[] getMessages() {
        return messages != null ? messages : new String[0];
    }

    public Long getPayment() {
        return payment != null ? payment : 0L;
    }

    public Long getPrepayment() {
        return prepayment != null ? prepayment : 0L;
    }

    public Long getPostpayment() {
        return postpayment != null ? postpayment : 0L;
    }

    public Integer getTruncDiscount() {
        return truncDiscount;
    }
}
