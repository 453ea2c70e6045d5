/*
 * Holds one patient-group row as a greenDAO entity: an auto-assigned key, the group name, a tagId
 * that must be unique across rows, a stored patient count and the mine flag, with a getter and
 * setter pair for each field.
 */
package com.altato.pocketassisteddoc.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 患者分组表：mine 为 true 时是自己的患者分组，否则 tagId/tagName 是其他医生的 uid/名字
 */
@Entity
public class PatientTag {

    /**
     * Leave this null on a new object; autoincrement lets the database pick the key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String tagName;
    /**
     * UNIQUE on this column means a plain insert of a second row with an existing tagId fails in
     * the database instead of adding a duplicate group.
     */
    @Unique
    private String tagId;
    //    分组下的患者数
    private int count;
    private boolean mine;

    public PatientTag(Long id, String tagName, String tagId, int count, boolean mine) {
        this.id = id;
        this.tagName = tagName;
        this.tagId = tagId;
        this.count = count;
        this.mine = mine;
    }

    public PatientTag() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagId() {
        return this.tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getMine() {
        return this.mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
