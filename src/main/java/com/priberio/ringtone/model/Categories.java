/*
 * A plain data object that Gson fills by field name from the categories response; it has no
 * setters, so an instance stays as it was parsed.
 */
package com.priberio.ringtone.model;

/**
 * One category of the Home grid. total is its number of ringtones.
 */
public class Categories {
    private String id;
    private String name;
    private String icon;
    private String rate;
    /**
     * Stays 0 when the response leaves it out.
     */
    private int total;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getRate() {
        return rate;
    }

    public int getTotal() {
        return total;
    }
}
