/*
 * Declares the presenter–view pair for the doctor-to-doctor chat screen. Its nine presenter
 * methods and nine view callbacks have the same names and parameter types as those in
 * P2DMessageContract. They differ only in declaration order and in the first parameter of
 * cancelMessage being called targetId. The presenter loads details, sends text, images and voice,
 * pages history and cancels messages. The view receives the results and incoming messages, each
 * kind through its own UpdateChats callback.
 */
package com.altato.pocketassisteddoc.p2p;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;

import java.util.List;

/**
 * 医生间的聊天界面逻辑实现的C层
 */

public interface P2PMessageContract {

    /**
     * loadHistory covers the first load, and the two loadMore methods pick between the network and
     * the local database when paging further.
     */
    interface Presenter extends BasePresenter {

        //为通信录里的医生显示医生信息
        void loadPatientMessage(String contactId, String myId);

        //加载下拉刷新的信息
        void loadHistory(String contactId, String myId);

        //发送文字信息
        void sendMessage(String content, String contactId, MyMessage mMessage, String myId, String targetAppKey);

        //发送图片
        void sendCamera(String path, String contactId, MyMessage message, String myId, String targetAppKey);

        //发送语言信息
        void sendVoice(String path, String contactId, long duration, MyMessage message, String myId, String targetAppKey);

        //接收文本消息
        void receiveMessage(String contactId, long msgId);

        //用户点击撤回发送失败消息
        void cancelMessage(String targetId, MyMessage message);

        //下拉刷新时本地数据不足，联网获取
        void loadMoreNetHistory(String contactId, String path, String fileName);

        //下拉刷新时本地有数据
        void loadMoreLocalHistory(String pagerCount, String contactId, String msgId);
    }

    /**
     * stopLoading takes both the message and its String id so the view can restore the list after
     * a refresh.
     */
    interface View extends BaseView<Presenter> {

        //返回医生信息
        void resultPatientMessage(PatientPerson personDeatil);

        //显示下拉刷新的信息
        void showHistory(List<MyMessage> result);

        //显示撤回的信息
        void showCancelMessage(MyMessage message);

        //接收撤回消息
        void receiveCancelMessage(UpdateChats eventMessage);

        //接收语音消息
        void receiveVoice(UpdateChats eventMessage);

        //接收图片
        void receiveCamera(UpdateChats message);

        //恢复RecyclerView状态
        void stopLoading(MyMessage message, String msgId);

        //接收文本消息
        void receiveContent(UpdateChats eventMessage);

        //接收分享病例
        void receiveShareMessage(UpdateChats eventMessage);
    }

}
