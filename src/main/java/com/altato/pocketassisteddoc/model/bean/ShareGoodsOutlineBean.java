package com.altato.pocketassisteddoc.model.bean;

/**
 * Outline of a shared-goods message, read as JSON for its title.
 */
public class ShareGoodsOutlineBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
