/*
 * Serves as both the request and the response body of the ringtones endpoint. Gson writes
 * category_id and page for the request and fills data from the answer; data stays null until then.
 */
package com.priberio.ringtone.model;

import java.util.List;

/**
 * Sent as the request for one page of a category's ringtones; the answer holds them in data.
 */
public class RingtonesDetail {
    private String category_id;
    private int page;
    private List<Ringtone> data;

    public RingtonesDetail(String category_id, int page) {
        this.category_id = category_id;
        this.page = page;
    }

    public List<Ringtone> getData() {
        return data;
    }
}
