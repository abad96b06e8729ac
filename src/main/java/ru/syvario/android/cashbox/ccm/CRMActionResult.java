/*
 * Result of a cash-register operation, holding a status code with text plus document numbers;
 * toJson turns it into JSON and toString into a one-line summary.
 */
package ru.syvario.android.cashbox.ccm;

import com.google.gson.Gson;

import java.util.HashMap;

public class CRMActionResult {

    public String message;
    public int code;
    public String description;
    public String doc_num;
    public String doc_num_ccm;
    public String doc_fpd;

    private String json;
    private static Gson gson = new Gson();

    /**
     * The defaults describe success: code 0 and description "Успешно". The two ccm document fields
     * start empty, while message and doc_num stay null.
     */
    public CRMActionResult() {

        this.code = 0;
        this.description = "Успешно";

        this.doc_num_ccm = "";
        this.doc_fpd = "";

    }

    public String toJson() {

        // A non-empty cached json string wins over the fields. Otherwise the six public fields are
        // put into a map and serialized with the shared Gson.
        if (json != null && !json.isEmpty())
            return json;

        HashMap<String, Object> data = new HashMap<>();
        data.put("code", this.code);
        data.put("description", this.description);
        data.put("message", this.message);
        data.put("doc_num", this.doc_num);
        data.put("doc_num_ccm", this.doc_num_ccm);
        data.put("doc_fpd", this.doc_fpd);

        return gson.toJson(data);

    }

    @Override
    public String toString() {

        return message + "(" + code + "): " + description;

    }

}
