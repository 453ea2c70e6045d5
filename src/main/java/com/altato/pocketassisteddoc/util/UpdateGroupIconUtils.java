/*
 * Builds and uploads a combined avatar in three asynchronous stages. getMembers stores the context
 * in mContext, asks the server for the members and turns up to five of them into a list of
 * head-image URLs or bundled-icon marker names. downLoadHeadImgs decodes the markers, downloads
 * the URLs through writeResponseBodyToDisk, and hands the collected bitmaps and file paths to
 * GenerateGroupIconUtil. uploadGroupHeadImg then sends the resulting file path to the server; for
 * a group chat a successful upload also updates the local contact row and may post an UpdateEvent.
 * Member lookup failures are silent, while upload failures show a toast through the static
 * mContext.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.DoctorGroupIcon;
import com.altato.pocketassisteddoc.model.bean.DoctorTagAndMembers;
import com.altato.pocketassisteddoc.model.bean.GroupMembers;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateGroupIconBean;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.model.protocol.IHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a composite group avatar from up to five member head images and uploads it. type 1 is a
 * doctor tag (selectDT); type 2 is a group chat looked up by contact id (selectMemberByContactId).
 * The image paths and counters of a composite are kept per call; other state is in static fields.
 */
public class UpdateGroupIconUtils {
    private final static String TAG="UpdateGroupIconUtils";
    /**
     * Retrofit service built anew by each downLoadHeadImgs call; it is replaced, not reused,
     * across calls.
     */
    private static IHttpService download;
    /**
     * Set by getMembers and read later by the upload callbacks for tokens and toasts, so it holds
     * whichever context the latest getMembers call passed in.
     */
    private static Context mContext;
    /**
     * tagId is the id sent to the server and also becomes the name prefix of downloaded files;
     * type chooses the lookup request and, later, the upload endpoint. A type other than 1 or 2
     * sends no request at all.
     */
    public static void getMembers(Context context, final String tagId, final  int type){
        mContext=context;
        BaseProtocol.OnHttpCallback onHttpCallback=new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                try{
                    List<String> membersIconList=new ArrayList<>();
                    // The request type decides how msg.obj is cast: 30 carries a
                    // DoctorTagAndMembers, 23 a GroupMembers. Any other value leaves the list
                    // empty, and downLoadHeadImgs then returns without doing anything.
                    if(reqType == 30){
                        DoctorTagAndMembers dtam=(DoctorTagAndMembers)msg.obj;
                        DoctorTagAndMembers.ObjBean obj = dtam.getObj();
                        List<DoctorTagAndMembers.ObjBean.UserBean> ms= obj.getUser();
                        // Only the first five members are used, in server order: with 8 members
                        // indices 0 to 4 are taken, with 3 members all three.
                        if(ms.size()>5){//超过5个只需要5个
                            for(int i=0;i<5;i++){
                                membersIconList.add(ms.get(i).getHeadImage());
                            }
                        }else {
                            for(DoctorTagAndMembers.ObjBean.UserBean m:ms){
                                membersIconList.add(m.getHeadImage());
                            }
                        }
                    }else if(reqType == 23){//根据群聊id获取其中的成员信息
                        GroupMembers groupMembers=(GroupMembers)msg.obj;
                        List<GroupMembers.Member> ms=groupMembers.getObj();
                        if(ms.size()>5){//超过5个只需要5个
                            for(int i=0;i<5;i++){
                                GroupMembers.Member m=ms.get(i);
                                String headImage  = m.getHeadImage();
                                // A member without a head image gets a marker name instead, chosen
                                // by userType 2 versus any other value and sex 1 versus any other
                                // value; downLoadHeadImgs later decodes these names from bundled
                                // resources rather than downloading them.
                                if(headImage==null){
                                    int userType  = m.getUserType();
                                    int sex  = m.getSex();
                                    String headurl;
                                    if(userType==2){
                                        if(sex==1){
                                            headurl="ic_doctor_man";
                                        }else{
                                            headurl="ic_doctor_girl";
                                        }
                                    }else {
                                        if(sex==1){
                                            headurl="nanhuanzhe";
                                        }else{
                                            headurl="nvhuanzhe";
                                        }
                                    }
                                    membersIconList.add(headurl);
                                }else{
                                    membersIconList.add(m.getHeadImage());
                                }
                            }
                        }else {
                            // Same fallback as above, applied to every member when there are five
                            // or fewer.
                            for(GroupMembers.Member m:ms){
                                String headImage  = m.getHeadImage();
                                if(headImage==null){
                                    int userType  = m.getUserType();
                                    int sex  = m.getSex();
                                    String headurl;
                                    if(userType==2){
                                        if(sex==1){
                                            headurl="ic_doctor_man";
                                        }else{
                                            headurl="ic_doctor_girl";
                                        }
                                    }else {
                                        if(sex==1){
                                            headurl="nanhuanzhe";
                                        }else{
                                            headurl="nvhuanzhe";
                                        }
                                    }
                                    membersIconList.add(headurl);
                                }else{
                                    membersIconList.add(m.getHeadImage());
                                }
                            }
                        }
                    }

                    // Runs inside the try block, so an exception while starting downloads is
                    // caught and logged here too.
                    downLoadHeadImgs(tagId,membersIconList,type,context);
                }catch (Exception e){
                    // Errors are only logged; the avatar is simply not regenerated.
                    Log.e(TAG,"获取成员头像失败",e);
                }
            }

            // Lookup failures and errors are ignored: no avatar is built and the user is not told.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        };
        // Token and uid come from SharedPreUtil with null as the default, so a missing login value
        // is passed on as null.
        if(type==1){
            new CommonProtocol().selectDT(onHttpCallback,
                    SharedPreUtil.getToken(mContext,"com.altato.pocketassisteddoc.login.SP_TOKEN",null),
                    SharedPreUtil.getUid(mContext,"com.altato.pocketassisteddoc.login.SP_UID",null),tagId);
        }else if(type==2){
            //根据群聊id获取其中的成员信息
            new CommonProtocol().selectMemberByContactId(onHttpCallback,
                    SharedPreUtil.getToken(mContext,"com.altato.pocketassisteddoc.login.SP_TOKEN",null),
                    SharedPreUtil.getUid(mContext,"com.altato.pocketassisteddoc.login.SP_UID",null),tagId);
        }
    }

    /**
     * Holds the most recent download call only; each enqueue in the loop below overwrites it.
     */
    private static Call<ResponseBody> call;
    /**
     * download image by image url
     * @param tagId
     */
    private static void downLoadHeadImgs(final String tagId, final List<String> imgs, final int type,final Context context) {

        // An empty list, for example from an unhandled request type or a tag without members, ends
        // the process here with nothing uploaded.
        if(imgs.size()==0){
            return;
        }

        //输出日志
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of each download request.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A fresh client and Retrofit instance are built on every call; retryOnConnectionFailure
        // lets OkHttp retry a request when the connection fails.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)//添加日志拦截器
                .retryOnConnectionFailure(true)//设置断线重连
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://download.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        download = retrofit.create(IHttpService.class);

        List<String> headurl=new ArrayList<>();
        // Bundled icons end up as decoded bitmaps here, downloaded images as file paths in paths;
        // the composer receives both lists.
        final List<Bitmap> bitmapList=new ArrayList<>();
        // Paths, image count and finished downloads of this call only, so calls for different
        // groups do not mix.
        final List<String> paths=new ArrayList<>();
        // One-element arrays let the anonymous callbacks update counters captured from this
        // method; count holds the images available (bitmaps plus saved files) and finished holds
        // the downloads that have ended either way.
        final int[] count={0};
        final int[] finished={0};
            for(String img:imgs){
                // The four marker names are decoded from local resources and counted straight
                // away. Any other string is treated as a URL to download.
                if(img.equals("ic_doctor_man")||img.equals("ic_doctor_girl")||img.equals("nanhuanzhe")||img.equals("nvhuanzhe")){
                    if(img.equals("ic_doctor_man")){
                        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_doctor_man));
                        count[0]++;
                    }else if(img.equals("ic_doctor_girl")){
                        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_doctor_girl));
                        count[0]++;
                    }else if(img.equals("nanhuanzhe")){
                        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.nanhuanzhe));
                        count[0]++;
                    }else if(img.equals("nvhuanzhe")){
                        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.mipmap.nvhuanzhe));
                        count[0]++;
                    }
                }else{
                    headurl.add(img);
                }
            }
             // With bundled icons only there is nothing to download, so compose at once.
             if (headurl.isEmpty()) {
                 // For example, three members all without head images give three bitmaps, count 3
                 // and no downloads, so the tagId, the size 256 and both lists go straight to the
                 // composer.
                 String compoundHeadImgPath = GenerateGroupIconUtil.getGroupIconFileUrl(paths,  bitmapList, tagId, 256,context);
                 uploadGroupHeadImg(tagId, compoundHeadImgPath, type);
                 return;
             }
             // One asynchronous request per URL; the order in which they finish decides the order
             // of entries in paths.
             for (String img:headurl) {
                 call = download.downloadFile(img);
                 call.enqueue(new Callback<ResponseBody>() {
                     @Override
                     public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         // A failed response or an empty file path adds no image, but the
                         // download still counts as finished.
                         if (response.isSuccessful()) {
                             // A null path from an I/O error is filtered out by the check below.
                             String s = writeResponseBodyToDisk(response.body(), tagId);
                             if (!TextUtils.isEmpty(s)) {
                                 paths.add(s);
                                 count[0]++;
                             }
                         }
                         onFinished();
                     }

                     @Override
                     public void onFailure(Call<ResponseBody> call, Throwable t) {
                         onFinished();
                     }

                     // Compose once every download of this call has finished, with the images
                     // collected. Nothing is composed when no image is available.
                     private void onFinished() {
                         finished[0]++;
                         // Worked example: for [url1, nanhuanzhe, url2] the marker gives count 1
                         // and headurl has two entries, so composing waits until finished reaches
                         // 2; even if both downloads fail, count is still 1 and the avatar is
                         // built from the single bitmap. If every entry is a URL and all fail,
                         // count stays 0 and nothing is uploaded. Retrofit on Android delivers
                         // enqueue callbacks on the main thread by default, so these increments do
                         // not run concurrently.
                         if (finished[0] == headurl.size() && count[0] > 0) {
                             String compoundHeadImgPath = GenerateGroupIconUtil.getGroupIconFileUrl(paths,  bitmapList, tagId, 256,context);
                             uploadGroupHeadImg(tagId, compoundHeadImgPath, type);
                         }
                     }
                 });
             }
    }

    /**
     * Sends the composed file path to the endpoint matching type; no request is made for other
     * types.
     */
    private static void uploadGroupHeadImg(String tagId, String compoundHeadImgPath, int type) {
        if (type==1){
            new CommonProtocol().headImg(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    DoctorGroupIcon obj = (DoctorGroupIcon) msg.obj;
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    // Upload failures and errors are reported with a short toast on mContext.
                    Toast.makeText(mContext,"生成小组头像失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                    Toast.makeText(mContext,"生成小组头像失败",Toast.LENGTH_SHORT).show();
                }
            },SharedPreUtil.getToken(mContext,"com.altato.pocketassisteddoc.login.SP_TOKEN", ""),SharedPreUtil.getUid(mContext,"com.altato.pocketassisteddoc.login.SP_UID", ""),tagId,compoundHeadImgPath);
        }else if(type==2){
            // The group-chat upload sends the token, the contact id and the file path, without the
            // uid used by the tag upload.
            new CommonProtocol().modifyContactGroupImg(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    UpdateGroupIconBean iconBean=(UpdateGroupIconBean)msg.obj;
                    ContactUserInfoDao infoDao= DbUtil.getContactUserInfoDao();
                    // The contact id comes from the server response, not from tagId; unique()
                    // yields null when no row matches, and greenDAO throws if more than one does.
                    ContactUserInfo userInfoDao= infoDao.queryBuilder()
                            .where(ContactUserInfoDao.Properties.ContactId.eq(iconBean.getObj().getContactId()))
                            .unique();
                    if(userInfoDao!=null){
                        //更新群聊头像
                        userInfoDao.setHeadImage(iconBean.getObj().getHeadImage());
                        // Only an existing local row is updated; no row is created when the
                        // contact is missing.
                        infoDao.update(userInfoDao);
                    }
                    // The event is posted only when the contact is also among recent contacts;
                    // otherwise the local change stays silent.
                    if (DbUtil.isCheckedExistByRecentContact(iconBean.getObj().getContactId())){
                        //通知刷新界面数据
                        EventBus.getDefault().post(new UpdateEvent(true,false,iconBean.getObj().getContactId()));
                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    // A failure response is expected to carry a BaseResponse, whose message is
                    // logged before the toast.
                    BaseResponse b=(BaseResponse) msg.obj;
                    Log.e(TAG,"生成群聊头像失败"+b.getMsg());
                    Toast.makeText(mContext,"生成群聊头像失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                    Log.e(TAG,"生成群聊头像发生错误"+error.getMessage());
                    Toast.makeText(mContext,"生成群聊头像发生错误",Toast.LENGTH_SHORT).show();
                }
            },SharedPreUtil.getToken(mContext,"com.altato.pocketassisteddoc.login.SP_TOKEN", ""),tagId,compoundHeadImgPath);
        }
    }

    /**
     * Saves the body under the app's external cache directory and returns its absolute path, or
     * null when writing fails. fileName is the tagId, so every file of one group shares that
     * prefix plus a suffix from Utils.getRandomString.
     */
    private static String writeResponseBodyToDisk(ResponseBody body,String fileName) {
        try {
            String path= MyApp.getContext().getExternalCacheDir()+ File.separator;
            File dir=new File(path);
            // Creates the cache directory, with any missing parents, before the first write.
            if(!dir.exists()){
                dir.mkdirs();
            }
            File futureStudioIconFile = new File(path +fileName+Utils.getRandomString());
            // A file that already exists under the generated name is returned as is, without
            // writing the new body.
            if (futureStudioIconFile.exists()) {
                return futureStudioIconFile.getAbsolutePath();
            }else {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // Copies in 4096-byte chunks until read returns -1 at end of stream; a
                    // 10240-byte body might arrive, for example, as reads of 4096, 4096 and 2048
                    // bytes.
                    byte[] fileReader = new byte[4096];
                    long fileSize = body.contentLength();
                    long fileSizeDownloaded = 0;
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(futureStudioIconFile);
                    while (true) {
                        int read = inputStream.read(fileReader);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(fileReader, 0, read);
                        fileSizeDownloaded += read;
                    }

                    outputStream.flush();
                    // The path is returned only after a full copy and flush; an IOException inside
                    // falls through to the final return null.
                    return futureStudioIconFile.getAbsolutePath();
                } catch (IOException e) {
                } finally {
                    // Both streams are closed whether or not the copy succeeded; an IOException
                    // from close is caught by the outer handler.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
        }
        return null;
    }
}
