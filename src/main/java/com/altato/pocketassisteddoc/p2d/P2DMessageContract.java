/*
 * Declares the two halves of the patient chat tab's presenter–view pair. The fragment asks the
 * presenter to load the contact's details, send text, voice or images, page through history and
 * cancel a message. The presenter reports back through the view callbacks, which take incoming
 * messages one kind at a time as UpdateChats records. History paging splits into a first load,
 * more pages from the local database and more pages fetched from the network.
 */
package com.altato.pocketassisteddoc.p2d;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;

import java.util.List;

/**
 * P2DMessageFragment的MVP的CPV结构中C层
 */
public interface P2DMessageContract {

    /**
     * Each send method takes the MyMessage already built by the view, together with myId and
     * targetAppKey.
     */
    interface Presenter extends BasePresenter {

        //为通信录里的患者显示患者信息
        void loadPatientMessage(String contactId, String myId);

        //发送文字信息
        void sendMessage(String content, String contactId, MyMessage mMessage, String myId, String targetAppKey);

        //发送语言信息
        void sendVoice(String path, String contactId, long duration, MyMessage message, String myId, String targetAppKey);

        //发送图片
        void sendCamera(String path, String contactId, MyMessage message, String myId, String targetAppKey);

        //在RecyclerView下拉刷新，且Database有消息时
        void loadHistory(String contactId, String myId);

        //在RecyclerView下拉刷新，且Database无消息时
        void loadMoreNetHistory(String contactId, String path, String fileName);

        //在RecyclerView下拉刷新，且Database有消息时
        void loadMoreLocalHistory(String pagerCount, String contactId, String msgId);

        //接收文本消息
        void receiveMessage(String contactId, long msgId);

        //用户点击撤回发送失败消息
        void cancelMessage(String contactId, MyMessage message);
    }

    /**
     * Message ids arrive here and in loadMoreLocalHistory as Strings, while receiveMessage takes a
     * numeric id.
     */
    interface View extends BaseView<Presenter> {

        //返回患者信息
        void resultPatientMessage(PatientPerson personDeatil);

        //显示下拉刷新的信息
        void showHistory(List<MyMessage> result);

        //显示撤回的信息
        void showCancelMessage(MyMessage message);

        //恢复RecyclerView状态
        void stopLoading(MyMessage message, String msgId);

        //接收撤回消息
        void receiveCancelMessage(UpdateChats eventMessage);

        //接收分享病例
        void receiveShareMessage(UpdateChats eventMessage);

        //接收语音消息
        void receiveVoice(UpdateChats eventMessage);

        //接收图片
        void receiveCamera(UpdateChats message);

        //接收文本消息
        void receiveContent(UpdateChats eventMessage);
    }

}
