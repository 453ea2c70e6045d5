// Stand-in for Aurora IMUI 0.4.x cn.jiguang.imui.messages.ViewHolderController (voice animation bookkeeping).
package cn.jiguang.imui.messages;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the voice icon of each playing row so that the running voice animation can be stopped from elsewhere.
 */
public class ViewHolderController {

    private static final ViewHolderController instance = new ViewHolderController();

    private final Map<Integer, ImageView> mData = new HashMap<>();
    private int mLastPlayPosition = -1;

    private ViewHolderController() {
    }

    public static ViewHolderController getInstance() {
        return instance;
    }

    public void addView(int position, ImageView view) {
        mData.put(position, view);
    }

    public void setLastPlayPosition(int position) {
        mLastPlayPosition = position;
    }

    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    /**
     * Stops the animation of the last played voice icon and shows its first frame.
     */
    public void notifyAnimStop() {
        ImageView imageView = mData.get(mLastPlayPosition);
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).selectDrawable(0);
        }
    }
}
