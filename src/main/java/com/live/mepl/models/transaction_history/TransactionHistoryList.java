/*
 * One transaction row from the server: transactionType, description, amount, currencySymbol and
 * transactionDate. amount is a double, unlike the text prices in other models here, so Gson needs
 * a JSON number or a numeric string there, and a missing key reads as 0.0. The other fields stay
 * text. Being Serializable, it can be passed as an Intent extra.
 */
package com.live.mepl.models.transaction_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionHistoryList implements Serializable {
    @SerializedName("transactionType")
    @Expose
    private String transactionType;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("amount")
    @Expose
    private double amount;
    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;
    @SerializedName("transactionDate")
    @Expose
    private String transactionDate;

    public String getTransactionType() {
        return transactionType;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getTransactionDate() {
        return transactionDate;
    }
}
