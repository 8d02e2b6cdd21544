/*
 * Holds a shake's result as four plain strings with getters and setters: a picture address, two
 * texts and the target address of the prize button.
 */
package com.zenbefen.android.factory.bean;

/**
 * The answer to a shake: the prize's picture, its text and where its button leads.
 */
public class SpotShakePrize {
    private String icon;
    private String start_tip;
    private String win_text;
    /**
     * Null when unset; a caller building the button's action from it has to handle that case.
     */
    private String win_url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStart_tip() {
        return start_tip;
    }

    public void setStart_tip(String start_tip) {
        this.start_tip = start_tip;
    }

    public String getWin_text() {
        return win_text;
    }

    public void setWin_text(String win_text) {
        this.win_text = win_text;
    }

    public String getWin_url() {
        return win_url;
    }

    public void setWin_url(String win_url) {
        this.win_url = win_url;
    }
}
