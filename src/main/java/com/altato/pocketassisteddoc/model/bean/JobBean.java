package com.altato.pocketassisteddoc.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One job title under a JobTitleBean; belong is the title of that group.
 */
public class JobBean implements MultiItemEntity {

    public String name;
    private String belong;
    private boolean selected;

    public JobBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Child rows are item type 1, below the group rows of type 0.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
