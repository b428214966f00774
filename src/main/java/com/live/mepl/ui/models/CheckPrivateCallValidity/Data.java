package com.live.mepl.ui.models.CheckPrivateCallValidity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

/**
 * The private-call allowance from the validity check, kept on the app while the call runs.
 * The broadcaster charges callPrice for every callPriceDuration seconds; the wallet pays for
 * callDuration seconds and unusedBalance is the part of the wallet that time does not use.
 * timeLapse (seconds talked), the gifts sent and the dialog to show afterwards are kept here
 * during the call.
 */
public class Data {
    @SerializedName("callDuration")
    @Expose
    private long callDuration;
    @SerializedName("walletBalance")
    @Expose
    private double walletBalance;
    @SerializedName("unusedBalance")
    @Expose
    private double unusedBalance;
    @SerializedName("callPrice")
    @Expose
    private double callPrice;
    @SerializedName("callPriceDuration")
    @Expose
    private long callPriceDuration;
    private long timeLapse;
    private long timeLapseToDeduct;
    private double giftSent;
    private boolean showDialog;
    private int dialogType;

    public long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public double getUnusedBalance() {
        return unusedBalance;
    }

    public void setUnusedBalance(double unusedBalance) {
        this.unusedBalance = unusedBalance;
    }

    public long getTimeLapse() {
        return timeLapse;
    }

    public void setTimeLapse(long timeLapse) {
        this.timeLapse = timeLapse;
    }

    public long getTimeLapseToDeduct() {
        return timeLapseToDeduct;
    }

    public void increaseTimeLapseToDeduct(long seconds) {
        timeLapseToDeduct += seconds;
    }

    public double getGiftSent() {
        return giftSent;
    }

    public void increaseGiftSent(double amount) {
        giftSent += amount;
    }

    public boolean getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    /** Cost of the timeLapse seconds talked so far. */
    public double calculateCostImpl() {
        return callPriceDuration > 0 ? timeLapse * callPrice / callPriceDuration : 0;
    }

    /** Whole seconds of call the given balance pays for. */
    public long calculateRemainingDuration(double balance) {
        return callPrice > 0 ? (long) (balance * callPriceDuration / callPrice) : 0;
    }

    /** Minutes talked, for the call summary. */
    public String calculateDuration() {
        return format(timeLapse / 60.0);
    }

    public String calculateCost() {
        return format(calculateCostImpl());
    }

    /** Wallet left after the call and the gifts sent during it. */
    public String currentBalance() {
        return format(walletBalance - (calculateCostImpl() + giftSent));
    }

    private static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
