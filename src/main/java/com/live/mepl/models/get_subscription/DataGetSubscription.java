/*
 * A subscription plan from the server (id, price, currencySymbol, planName, validity,
 * description), filled by Gson and made Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same six fields in the same order and
 * with the same types. CREATOR is the entry point Android uses to rebuild an instance from a
 * Parcel.
 */
package com.live.mepl.models.get_subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataGetSubscription implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;
    @SerializedName("planName")
    @Expose
    private String planName;
    @SerializedName("validity")
    @Expose
    private int validity;
    @SerializedName("description")
    @Expose
    private String description;

    public DataGetSubscription() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: int, double, string, string, int,
     * string. Adding or moving a field on one side without the other shifts every later read.
     */
    protected DataGetSubscription(Parcel in) {
        id = in.readInt();
        price = in.readDouble();
        currencySymbol = in.readString();
        planName = in.readString();
        validity = in.readInt();
        description = in.readString();
    }

    /**
     * Android requires a public static field with exactly this name to unparcel the type.
     */
    public static final Creator<DataGetSubscription> CREATOR = new Creator<DataGetSubscription>() {
        @Override
        public DataGetSubscription createFromParcel(Parcel in) {
            return new DataGetSubscription(in);
        }

        @Override
        public DataGetSubscription[] newArray(int size) {
            return new DataGetSubscription[size];
        }
    };

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPlanName() {
        return planName;
    }

    public int getValidity() {
        return validity;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeDouble(price);
        // writeString accepts null, so a plan without currencySymbol, planName or description
        // comes back with null in those fields.
        parcel.writeString(currencySymbol);
        parcel.writeString(planName);
        parcel.writeInt(validity);
        parcel.writeString(description);
    }
}
