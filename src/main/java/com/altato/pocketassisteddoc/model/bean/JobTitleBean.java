/*
 * Top-level header row for an expandable list: level 0 and item type 0, with child JobBean items
 * held by AbstractExpandableItem and a public Title string.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JobTitleBean extends AbstractExpandableItem<JobBean> implements MultiItemEntity {

    public String Title;

    public JobTitleBean(String t){
        this.Title = t;
    }

    @Override
    public int getLevel() {
        return 0;
    }


    @Override
    public int getItemType() {
        return 0;
    }
}
