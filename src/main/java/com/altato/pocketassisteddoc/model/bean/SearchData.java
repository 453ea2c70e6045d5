/*
 * Pairs a list of ContactDao records with a list of UpdateChats records; both are passed in
 * together and can be read or replaced separately.
 */
package com.altato.pocketassisteddoc.model.bean;

import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.UpdateChats;

import java.util.List;

public class SearchData {

    private List<ContactDao> contact;
    private List<UpdateChats> uc;

    /**
     * Stores both lists as given, without copying them; nothing here rejects a null list.
     */
    public SearchData(List<ContactDao> contact, List<UpdateChats> uc) {
        this.contact = contact;
        this.uc = uc;
    }

    public List<ContactDao> getContact() {
        return contact;
    }

    public void setContact(List<ContactDao> contact) {
        this.contact = contact;
    }

    public List<UpdateChats> getUc() {
        return uc;
    }

    public void setUc(List<UpdateChats> uc) {
        this.uc = uc;
    }
}
