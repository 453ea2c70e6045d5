// Stand-in for Aurora IMUI cn.jiguang.imui.commons.ImageLoader as modified by the app's fork (avatar gets the IUser).
package cn.jiguang.imui.commons;

import android.widget.ImageView;

import cn.jiguang.imui.commons.models.IUser;

/**
 * Loads the avatars and images that the message view holders show; the app supplies it to MsgListAdapter.
 */
public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String avatarUrl, IUser fromUser);

    void loadImage(ImageView imageView, String imageUrl);
}
