/*
 * A Gson-filled entry of the more-apps list; when the entry is tapped, MainActivity opens getLink
 * with an ACTION_VIEW intent.
 */
package com.priberio.ringtone.model;

/**
 * An app of the more-apps list. link is its store page.
 */
public class MyApp {
    private String name;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
