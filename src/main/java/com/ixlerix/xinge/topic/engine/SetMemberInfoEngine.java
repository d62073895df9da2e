/*
 * Binds member avatars, and optionally names, to image views. It takes the image from a given URL
 * first, then from the local IM database, and last from an asynchronous profile query. Two tags on
 * the view work together: a tag keyed by R.drawable.default_avater holds the member id bound most
 * recently, and the plain tag holds the URI last shown so an unchanged avatar is not loaded again.
 * The profile callback is moved to the main thread and dropped if the keyed tag no longer matches,
 * so a reused view does not show an earlier member's picture.
 */
package com.ixlerix.xinge.topic.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.im.utils.ImUtils;

public class SetMemberInfoEngine {
    public static final int THUMBNAIL_SMALL_DIM = 100;
    public static final int THUMBNAIL_LARGE_DIM = 150;

    /**
     * Falls back to the profile query only when no URL is given, the database has no non-empty
     * avatar and userId is non-empty; with no connection the view keeps whatever it already shows.
     */
    public static void setHeadImage(final SimpleDraweeView image, final String userId, final String avatarUrl) {
        // Keyed tag records the member this view was last bound to.
        image.setTag(R.drawable.default_avater, userId);
        String avatar = null;
        if (StringUtils.isNullOrEmpty(avatarUrl)) {//接口没有返回头像，从数据库去
            // With neither a URL nor a user id nothing is loaded and the current image stays as it
            // is.
            if (StringUtils.isNullOrEmpty(userId)) {
                image.setTag(null);
            } else {
                avatar = ImDbFacade.getUserAvaterByJid(userId);
                if (avatar != null) {
                    // A stored empty avatar shows the default drawable at once; a non-empty one is
                    // loaded only when it differs from the plain tag, so binding the same member
                    // again skips the reload.
                    if (StringUtils.isNullOrEmpty(avatar)) {
                        image.setTag(null);
                        image.setImageResource(R.drawable.default_avater);
                    } else if (!(avatar.equals(image.getTag()))) {
                        image.setTag(avatar);
                        image.setImageURI(Uri.parse(avatar));
                    }
                } else {
                    // A null lookup clears the plain tag without touching the image, and the
                    // profile query below then decides what is shown.
                    avatar = null;
                    image.setTag(null);
                }

            }

        } else {
            /**
             * 接口有返回头像地址
             */
            if (!avatarUrl.equals(image.getTag())) {
                // A supplied URL takes priority over the database and is also skipped when it is
                // already shown.
                image.setTag(avatarUrl);
                image.setImageURI(Uri.parse(avatarUrl));
            }
        }
        // Both sources are empty but the user is known, so the avatar is requested from the
        // connection.
        if (StringUtils.isNullOrEmpty(avatarUrl) && StringUtils.isNullOrEmpty(avatar) && !StringUtils.isNullOrEmpty(userId)) {
            IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
            if (connect != null) {
                // Copied into a final local for the anonymous callback; the surrounding condition
                // means it is always empty here.
                final String cachedAvatar = avatar;
                connect.getProfileProperty(userId, new IXingeConnect.ProfileQueryCallback() {
                    @Override
                    public void profileQuery(final ProfileBean bean) {
                        XingeExecutor.executeOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                // The view was bound to another member while the query ran, so
                                // this result is stale and is ignored.
                                if (!userId.equals(image.getTag(R.drawable.default_avater))) {
                                    return;
                                }
                                if (StringUtils.isNullOrEmpty(avatarUrl) && StringUtils.isNullOrEmpty(cachedAvatar)) {
                                    String avatar = bean.getAvatar();

                                    // An empty profile avatar falls back to the default drawable.
                                    if (StringUtils.isNullOrEmpty(avatar)) {
                                        image.setImageResource(R.drawable.default_avater);
                                    } else {
                                        Uri uri = Uri.parse(avatar);
                                        image.setImageURI(uri);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Resolves the avatar in the same order as setHeadImage, then sets the name and, on every
     * path, calls initData with the name, the given URL and the uid derived from userId.
     */
    public static void setHeadImageAndName(final AvatarImageView image, final TextView name, final String userId, final String displayName, final String avatarUrl) {
        // Keyed tag records the member this view was last bound to.
        image.setTag(R.drawable.default_avater, userId);
        String avatar = null;
        if (StringUtils.isNullOrEmpty(avatarUrl)) {// 如果对象里的avatarUrl为空
            // 如果userId为空
            if (StringUtils.isNullOrEmpty(userId)) {
                image.setTag(null);
            } else {
                avatar = ImDbFacade.getUserAvaterByJid(userId);
                if (avatar != null) {
                    // 如果从数据库查id对应的头像_绝对路径为空
                    if (StringUtils.isNullOrEmpty(avatar)) {
                        image.setTag(null);
                        image.setImageResource(R.drawable.default_avater);
                    } else if (!(avatar.equals(image.getTag()))) {
                        image.setTag(avatar);
                        image.setImageURI(Uri.parse(avatar));
                    }
                } else {
                    avatar = null;
                    image.setTag(null);
                }

            }

        } else {
            if (!avatarUrl.equals(image.getTag())) {
                image.setTag(avatarUrl);
                image.setImageURI(Uri.parse(avatarUrl));
            }
        }
        // ui显示好友名字
        if (!StringUtils.isNullOrEmpty(displayName)) {
            // Skipped for an empty displayName, so the TextView keeps its previous text.
            name.setText(displayName);
        }
        if (StringUtils.isNullOrEmpty(avatarUrl) && StringUtils.isNullOrEmpty(avatar) && !StringUtils.isNullOrEmpty(userId)) {
            IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
            if (connect != null) {
                final String cachedAvatar = avatar;
                connect.getProfileProperty(userId, new IXingeConnect.ProfileQueryCallback() {
                    @Override
                    public void profileQuery(final ProfileBean bean) {
                        XingeExecutor.executeOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!userId.equals(image.getTag(R.drawable.default_avater))) {
                                    return;
                                }
                                if (StringUtils.isNullOrEmpty(avatarUrl) && StringUtils.isNullOrEmpty(cachedAvatar)) {
                                    String avatar = bean.getAvatar();

                                    if (StringUtils.isNullOrEmpty(avatar)) {
                                        image.setImageResource(R.drawable.default_avater);
                                    } else {
                                        Uri uri = Uri.parse(avatar);
                                        image.setImageURI(uri);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            // initData receives the raw avatarUrl, which is empty on this path, whatever the
            // profile query later loads.
            image.initData(displayName, avatarUrl, ImUtils.jid2uidInt(userId));
        } else {
            image.initData(displayName, avatarUrl, ImUtils.jid2uidInt(userId));
        }
    }

    /**
     * Delegates with no list view.
     */
    public static void setThumbImage(ImageView membersImage, String imageUrl, Context context) {
        setThumbImage(membersImage, imageUrl, context, null);
    }

    /**
     * Sets the parsed URL on every call, without the tag check the avatar methods use.
     */
    public static void setThumbImage(ImageView membersImage, String imageUrl, Context context, com.ixlerix.xinge.schedule.view.RefreshListView mDetailLsv) {
        membersImage.setImageURI(Uri.parse(imageUrl));
    }

}
