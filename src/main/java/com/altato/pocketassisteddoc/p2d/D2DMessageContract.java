/*
 * Binds a presenter and a view for a message screen in a model–view–presenter split. The view
 * hands user actions to Presenter: loading history, paging local or network history, sending text,
 * voice or camera messages, receiving and cancelling. The presenter answers through View methods
 * that take MyMessage lists or UpdateChats records.
 */
package com.altato.pocketassisteddoc.p2d;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;

import java.util.List;

public interface D2DMessageContract {
    interface Presenter extends BasePresenter {
        void loadHistory(String type, String msgId);

        void loadMoreLocalHistory(String type, String msgId, String networkMinId);

        void loadMoreNetHistory(String type, String msgId, String networkMinId);

        void sendMessage(String type, String recType, MyMessage message, String receiveMsgId, String msgId);

        void receiveMessage(String type, long msgId);

        void sendVoice(String type, String recType, long time, MyMessage message, String receiveMsgId, String msgId);

        void sendCamera(String type, String recType, MyMessage message, String receiveMsgId, String msgId);

        void cancelMessage(String contactId, MyMessage message);
    }

    /**
     * Typed on this contract's Presenter through BaseView, so a view implementing it is paired
     * with exactly this presenter interface.
     */
    interface View extends BaseView<Presenter> {

        void showHistory(List<MyMessage> list);

        void receiveShareMessage(UpdateChats updateChats);

        void receiveContent(UpdateChats updateChats);

        void stopLoading(MyMessage message, String time);

        void receiveVoice(UpdateChats updateChats);

        void receiveCamera(UpdateChats updateChats);

        void receiveCancelMessage(UpdateChats updateChats);

        void showCancelMessage(MyMessage message);
    }
}
