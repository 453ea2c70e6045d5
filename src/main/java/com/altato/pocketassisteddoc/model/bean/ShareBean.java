package com.altato.pocketassisteddoc.model.bean;

/**
 * Content of a shared-goods message (contentType 5011), sent and read as JSON.
 */
public class ShareBean {

    private String title;
    private String link;
    private String image;

    public ShareBean(String title, String link, String image) {
        this.title = title;
        this.link = link;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
