/*
 * A row for a sectioned list: the boolean-and-header constructor makes a header row, and the
 * SearchData constructor makes a content row.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SearchBean extends SectionEntity<SearchData> {

    public SearchBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SearchBean(SearchData t) {
        super(t);
    }

}
