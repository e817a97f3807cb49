package com.velmezo.banana.bean;

/**
 * A menu row: an icon and its label.
 */
public class PublicBean {
    /**
     * A drawable resource id, as PublicImageTextAdapter passes it to setImageResource.
     */
    private final int icon;
    private final String content;

    public PublicBean(int icon, String content) {
        this.icon = icon;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
