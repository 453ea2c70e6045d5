/*
 * Pairs the group-chat view and presenter interfaces. The presenter exposes a single loadPosts
 * entry point. The view receives either doctor-group tags or contact groups, then shows the data
 * or an empty state, and is told when its data has changed.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;
import com.altato.pocketassisteddoc.model.bean.ContactGroup;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;

import java.util.List;

public interface GroupChatContract {
    interface View extends BaseView<Presenter> {
        void showDoctorGroupResults(List<DoctorGroup.Obj.DoctorTag> doctorTags);

        void showContactGroupResults(List<ContactGroup> doctorContacts);

        void showData();

        void showEmpty();

        void notifyDataChanged();
    }

    interface Presenter extends BasePresenter {
        void loadPosts();
    }
}
