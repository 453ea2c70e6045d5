// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: starts the picker activity and reads its result.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
    public static final String EXTRA_MAX_COUNT = "com.bilibili.boxing.Boxing.max_count";
    public static final String EXTRA_PLACE_HOLDER = "com.bilibili.boxing.Boxing.place_holder";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private BoxingConfig mConfig;
    private Intent mIntent;

    private Boxing(BoxingConfig config) {
        mConfig = config;
    }

    public static Boxing of(BoxingConfig config) {
        return new Boxing(config);
    }

    /**
     * @param cls the picker activity
     */
    public Boxing withIntent(Context context, Class<?> cls) {
        mIntent = new Intent(context, cls);
        // The picker gets only the max count and the media placeholder, as extras; mode, camera,
        // album, video and crop settings do not reach it in this stub.
        mIntent.putExtra(EXTRA_MAX_COUNT, mConfig.getMaxCount());
        mIntent.putExtra(EXTRA_PLACE_HOLDER, mConfig.getMediaPlaceHolderRes());
        return this;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent, requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(mIntent, requestCode);
    }

    /**
     * The media picked, in the order they were picked.
     */
    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
