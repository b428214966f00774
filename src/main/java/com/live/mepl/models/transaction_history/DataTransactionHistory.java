/*
 * Holds a wallet and transaction-history response parsed by Gson. It contains lists of transaction
 * and reward-minute entries, a reward-minute count, the user id, the wallet balance with its
 * currency symbol, and three URL strings. It implements java.io.Serializable rather than
 * Parcelable, so it can be stored or passed as a serialized object. That works only if the element
 * types of both lists are themselves Serializable.
 */
package com.live.mepl.models.transaction_history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataTransactionHistory implements Serializable {
    @SerializedName("transactionHistory")
    @Expose
    private List<TransactionHistoryList> transactionHistory = null;
    /**
     * Gson fills this from the rewardMinutesHistory key. The field name differs from the key, and
     * only the annotation decides the match.
     */
    @SerializedName("rewardMinutesHistory")
    @Expose
    private List<RewardMinutesHistoryList> rwardMinutesHistory = null;
    /**
     * The reward-minute count arrives as a String, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("rewardMinutes")
    @Expose
    private String rewardMinutes;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    /**
     * Read from the key totalWalletBalance. It is a primitive double, so a missing or null JSON
     * value leaves 0.0 rather than null, unlike the boxed userId above.
     */
    @SerializedName("totalWalletBalance")
    @Expose
    private double walletBalance;
    @SerializedName("walletCurrencySymbol")
    @Expose
    private String walletCurrencySymbol;
    @SerializedName("paymentRequestUrl")
    @Expose
    private String paymentRequestUrl;
    @SerializedName("successUrl")
    @Expose
    private String successUrl;
    @SerializedName("cancelUrl")
    @Expose
    private String cancelUrl;

    public List<RewardMinutesHistoryList> getRwardMinutesHistory() {
        return rwardMinutesHistory;
    }

    public void setRwardMinutesHistory(List<RewardMinutesHistoryList> rwardMinutesHistory) {
        this.rwardMinutesHistory = rwardMinutesHistory;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public String getWalletCurrencySymbol() {
        return walletCurrencySymbol;
    }

    public void setWalletCurrencySymbol(String walletCurrencySymbol) {
        this.walletCurrencySymbol = walletCurrencySymbol;
    }

    public String getPaymentRequestUrl() {
        return paymentRequestUrl;
    }

    public void setPaymentRequestUrl(String paymentRequestUrl) {
        this.paymentRequestUrl = paymentRequestUrl;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public List<TransactionHistoryList> getTransactionHistory() {
        return transactionHistory;
    }

    public void setTransactionHistory(List<TransactionHistoryList> transactionHistory) {
        this.transactionHistory = transactionHistory;
    }

    public String getRewardMinutes() {
        return rewardMinutes;
    }

    public void setRewardMinutes(String rewardMinutes) {
        this.rewardMinutes = rewardMinutes;
    }
}
