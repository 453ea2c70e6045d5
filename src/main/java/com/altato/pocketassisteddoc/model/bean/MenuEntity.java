package com.altato.pocketassisteddoc.model.bean;

/**
 * One entry of a header row above an indexable list.
 */
public class MenuEntity {

    private int menuId;

    public MenuEntity(int menuId) {
        this.menuId = menuId;
    }
}
