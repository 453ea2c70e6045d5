/*
 * Supplies EventBus with a precomputed table that maps each subscriber class to its handler
 * methods, so registration can look them up instead of scanning the class. The static block fills
 * one shared map through putIndex once, when the class loads, and getSubscriberInfo only reads
 * that map afterwards. Each entry names a handler method, the event type it accepts and the thread
 * on which EventBus delivers that event.
 */
package com.altato.pocketassisteddoc;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus consults this index once it is added to the bus's builder. Every instance reads the
 * same static map, so the number of instances makes no difference to the lookups.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is written only inside the static initializer and
     * only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on to the subscriber's superclasses and look for more
        // handlers there, and every entry here sets it. This entry delivers
        // GroupShareGoodsPushDataEvent to WebShopActivity on the main thread.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.WebShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent.class, ThreadMode.MAIN),
        }));

        // One subscriber can list several handlers that share a method name and differ only in
        // parameter type. EventBus routes each posted event to the handler whose event type
        // matches it, so MainActivity receives five distinct event types.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MainDownLoadPushEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.DownLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.WebShopActivityBackEvent.class, ThreadMode.MAIN),
        }));

        // An event type may be listed under several subscribers. MessageEvent also appears for
        // P2PMessageActivity, P2DMessageActivity, SystemMsgActivity and P2DMessageFragment, and
        // every registered instance of these classes receives each posted MessageEvent.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.p2d.D2DMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.fragment.X5WebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.WxPayResultEvent.class, ThreadMode.MAIN),
        }));

        // P2PMessageActivity and P2DMessageActivity declare the same pair of handlers, for
        // MessageEvent and ModifyDataEvent, both delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.p2p.P2PMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.ModifyDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.DownLoadPushEvent.class, ThreadMode.MAIN),
        }));

        // ASYNC mode runs this handler on a background thread from the bus's executor, apart from
        // both the posting thread and the main thread. Code in it must therefore not touch views
        // directly.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.GroupChat.GroupChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateGroupEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.search.SearchAddActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.AddDoctorEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.GroupChat.GroupChatDoctorFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.p2d.P2DMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.ModifyDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.SystemMsgActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.fragment.ContactFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent.class, ThreadMode.MAIN),
        }));

        // The third handler gives no ThreadMode, so the two-argument constructor applies
        // EventBus's default POSTING mode. It runs on whichever thread posts UpdateListoryMessage,
        // which may not be the main thread.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.fragment.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.UpdateListoryMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.GroupChat.GroupChatPatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.GroupChat.GroupChatPatientFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.SearchActivityBackDataUpdateEvent.class, ThreadMode.MAIN),
        }));

        // MainUpdateService also takes its download event in ASYNC mode, away from the poster's
        // thread and the main thread, so long work in the handler does not block either one.
        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.util.AppUpdate.MainUpdateService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.AppDownLoadEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.p2d.P2DMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.activity.WebViewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.altato.pocketassisteddoc.ui.fragment.MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventAsyncThread", com.altato.pocketassisteddoc.model.bean.PushAdapterEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by the class it describes. If the same class were registered twice,
     * HashMap.put would replace the old value and only the later entry would remain.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for the registering class, and for each superclass while the entry's
     * superclass flag is on. The lookup is by exact class, so a subclass that is not listed gets
     * null even when its parent is listed.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A null result means this index has no entry for the class. EventBus then tries any other
        // index it was given and otherwise finds the handlers by reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
