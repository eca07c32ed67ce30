/*
 * A Gson-filled ringtone record that also travels between screens as a Serializable extra and is
 * stored in DatabaseHelper's JSON files. Only fileM4r, downloaded and liked have setters, so they
 * are the fields the app changes after parsing. id is the field DatabaseHelper compares.
 */
package com.priberio.ringtone.model;

import java.io.Serializable;

/**
 * One ringtone as the API serves it. fileM4r is the audio URL, or the local file once downloaded.
 */
public class Ringtone implements Serializable {
    /**
     * Stays 0 when the JSON has no id, so all such entries count as the same ringtone in
     * DatabaseHelper.
     */
    private int id;
    private String title;
    /** Whole seconds, as a string. */
    private String duration;
    private String categories;
    private String artist;
    private User user;
    private String fileM4r;
    private boolean downloaded;
    private boolean liked;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategories() {
        return categories;
    }

    public String getArtist() {
        return artist;
    }

    public User getUser() {
        return user;
    }

    public String getFileM4r() {
        return fileM4r;
    }

    public void setFileM4r(String fileM4r) {
        this.fileM4r = fileM4r;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * The user who uploaded the ringtone.
     */
    public static class User implements Serializable {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
