/*
 * Saves an outgoing share or text message to the local UpdateChats table first, then sends it to
 * the server through CommonProtocol. The success callback looks that row up again by messageId and
 * writes in the server's chat id, create time, priority and sender. It then inserts or updates the
 * RecentContact entry for contactId and posts an UpdateEvent on the default EventBus. Both methods
 * follow this order. Only share shows toasts and stores resource path and md5.
 */
package com.altato.pocketassisteddoc.messageTools.Utils;

import android.os.Message;

import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.model.bean.Chat;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {

    public static void share(ShareBean content, String contactId, String imagePath, MyMessage myMessage,
                             final String messageId, final String uid,final String priority){
        // The ShareBean is serialized to JSON, and that string becomes the stored message body.
        Gson gson = new Gson();
        final String s = gson.toJson(content);
        // The row is written before the request with status "FAIL". If the request fails or
        // errors, the row keeps that status. On success it is found again through messageId.
        DbUtil.getUpdateChatsDao().insertOrReplace(new UpdateChats(null,messageId,null,contactId,Utils.getTimeSerialNum(),priority
                ,uid,"5011",
                s,
                content.getTitle(),null,imagePath,null,
                null,"FAIL"));

        // The login token is read from SharedPreferences under a fixed key, with null as the
        // default. "5011" is passed in the same position as in the local row.
        new CommonProtocol().sendShare(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;

                String res = "";
                String md5 = "";
                // Resources may be absent. In that case res and md5 stay empty strings and the
                // update stores those.
                Chat.ChatMsg.ResourcesBean bean = c.getChat().getResources();
                if (bean!=null){
                    res = bean.get_$0().getRes();
                    md5 = bean.get_$0().getMd5();
                }
                DbUtil.updateChatsImgOrVoice(messageId,c.getChat().getChatId()
                        ,c.getChat().getCreateTime(),c.getChat().getPriority(),c.getChat().getFromId(),res,md5);


                String type = contactId.substring(0, 2);
                // A contact missing from the recent list gets a new row, using the share title as
                // preview text and the server's create time and content type. An existing contact
                // is updated in place with the same values.
                if (!DbUtil.isCheckedExistByRecentContact(contactId)){
                    DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(null,contactId,null,content.getTitle(),
                            c.getChat().getCreateTime(),
                            c.getChat().getContentType(),0,"", DbUtil
                            .getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    DbUtil.updataDataByRecentContact(contactId,0,content.getTitle(),
                            c.getChat().getCreateTime(),
                            c.getChat().getContentType());
                }
                // Subscribers receive an UpdateEvent for contactId so they can refresh that
                // conversation.
                EventBus.getDefault().post(new UpdateEvent(true,false,contactId));
                Global.showToast("分享成功");
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // Fail and error both show the same toast. Neither touches the local row.
                Global.showToast("分享失败");
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                Global.showToast("分享失败");
            }
        }, SharedPreUtil.getToken(MyApp.getContext(),"com.altato.pocketassisteddoc.login.SP_TOKEN",null),null,contactId,
                priority,content.getTitle(),
                "5011",content,imagePath,null);
    }

    /**
     * Same flow as share, for plain text. The raw text is the stored body, and the local row gets
     * a null priority even though priority is still sent to the server.
     */
    public static void shareTxt(String content,String contactId,
                                MyMessage myMessage,final String messageId, final String uid,final String priority){
        DbUtil.getUpdateChatsDao().insertOrReplace(new UpdateChats(null,messageId,null,contactId,Utils.getTimeSerialNum(),null
                ,uid,"5001",
                content,null,null,null,null,
                null,"FAIL"));
        new CommonProtocol().send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                // The stored content is taken from the server's outline, not from the local text.
                DbUtil.updateChatsContent(messageId,c.getChat().getChatId()
                        ,c.getChat().getCreateTime(),c.getChat().getPriority(),c.getChat().getFromId(),c.getChat().getOutline());
                String type = contactId.substring(0, 2);
                if (!DbUtil.isCheckedExistByRecentContact(contactId)){
                    // Unlike share, the preview uses the server-returned content, and the type
                    // comes from DbUtil.getTypeByContactId instead of "".
                    DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(null,
                            contactId,null,c.getChat().getContent(),
                            c.getChat().getCreateTime(),c.getChat().
                            getContentType(),0,DbUtil.getTypeByContactId(contactId),DbUtil
                            .getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    DbUtil.updataDataByRecentContact(contactId,0,c.getChat().getContent(),
                            c.getChat().getCreateTime(),c.getChat().getContentType());
                }
                EventBus.getDefault().post(new UpdateEvent(true,false,contactId));
            }

            // Failures here are silent: no toast, and the local row is left as inserted.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(MyApp.getContext(),"com.altato.pocketassisteddoc.login.SP_TOKEN",null),null,contactId,
                priority,content,
                "5001",content,content,null);
    }
}
