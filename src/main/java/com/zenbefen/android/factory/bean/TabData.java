package com.zenbefen.android.factory.bean;

/**
 * One tab of a TabLayout: its title and its id.
 */
public class TabData {

    private String title;
    private int id;

    public TabData(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
