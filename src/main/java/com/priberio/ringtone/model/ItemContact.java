/*
 * Holds the name and phone number of one contact, and is Parcelable so that ContactActivity can
 * return it inside an Intent result.
 */
package com.priberio.ringtone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact.
 */
public class ItemContact implements Parcelable {
    private String name;
    private String phone;

    public ItemContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other would swap the name and the phone.
     */
    protected ItemContact(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<ItemContact> CREATOR = new Creator<ItemContact>() {
        @Override
        public ItemContact createFromParcel(Parcel in) {
            return new ItemContact(in);
        }

        @Override
        public ItemContact[] newArray(int size) {
            return new ItemContact[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
