/*
 * A LinearLayout that wraps a grid of avatars and keeps the item list, the adapter and a mode
 * flag, where 1 means remove mode. A long click goes through ToggleModeListener, which flips the
 * mode. updateItemStates then sets each item's remove flag and refreshes the adapter. setDatas
 * creates the adapter on its first call, so isHintAddAndDelBtn and the mode changes depend on it
 * having run. getAvaterFromSer hands jids to a ProfileFetchTask on a background executor, and
 * groupMember reorders items into labelled unread and read sections padded with hint cells.
 */
package com.ixlerix.xinge.common.avatar;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.GridViewWithHeaderAndFooter;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view for display a list (GridView) of user avatars.
 * <p/>
 * User can remove selected user here
 */
public class AvatarList extends LinearLayout {

    private GridViewWithHeaderAndFooter gridView;
    private List<? extends AvatarItem> avatars = new ArrayList<>();
    private AvatarAdapter adapter;
    private Context context;
    /**
     * Package-visible so ToggleModeListener can read and set it; 1 means remove mode and 0 means
     * normal.
     */
    int mode = 0;
    /**
     * While false, remove mode leaves the signed-in user's own item unmarked.
     */
    private boolean currentUserRemovable = false;

    /** turn on or turn off remove self **/
    public void deleCurrentUserOff() {
        this.currentUserRemovable = false;
    }

    public void deleCurrentUserOn() {
        this.currentUserRemovable = true;
    }

    public AvatarList(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public AvatarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * *
     * used for toggle remove mode
     *
     * @param curState value 1 show remove icon for prepare remove user
     *                 value 0 hide remove icon
     */
    private void updateItemStates(int curState) {
        switch (curState) {
        case 0:
            for (int i = 0; i < avatars.size(); i++) {
                avatars.get(i).setRemove(false);
            }
            break;
        case 1:
            for (int i = 0; i < avatars.size(); i++) {
                // The self entry is marked only after deleCurrentUserOn; every other entry is
                // marked.
                if (!currentUserRemovable && ImUtils.isSelf(avatars.get(i).getJid())) {
                    avatars.get(i).setRemove(false);
                } else {
                    avatars.get(i).setRemove(true);
                }
            }
            break;
        default:
            break;
        }
        // Rebinding the same list and notifying redraws every cell with its new remove icon state.
        adapter.setAvaterData(avatars);
        adapter.notifyDataSetChanged();
    }

    private void initView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Inflated without a parent and attached by addView; the grid starts with long clicks
        // toggling remove mode.
        View root = LayoutInflater.from(context).inflate(R.layout.common_avatarlist, null);
        gridView = (GridViewWithHeaderAndFooter) root
                .findViewById(R.id.common_avatarlist_headericonsview);
        addView(root);
        gridView.setOnItemLongClickListener(new ToggleModeListener(this));
    }

    public void cancleItemLongClickLisenter() {
        // NoopLongClickListener consumes long clicks, so they no longer toggle remove mode.
        gridView.setOnItemLongClickListener(new NoopLongClickListener(this));
    }

    public void changeItemMode() {
        if (isRemove()) {
            setItemNomal();
        } else {
            setItemRemove();
        }
    }

    public void getAvaterFromSer(ArrayList<String> jids, final AvatarCallback callback) {
        // Filled by ProfileBatchCallback with one row per fetched profile before the rows are
        // written to the database.
        final ArrayList<ContentValues> profiles = new ArrayList<ContentValues>();
        // The fetch is started on a background executor, so this method returns before any profile
        // arrives; callback signals completion.
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
                new ProfileFetchTask(this, jids, profiles, callback));

    }

    public GridViewWithHeaderAndFooter getmGridview() {
        return this.gridView;
    }

    public boolean isRemove() {
        return mode == 1;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setDatas(List<? extends AvatarItem> avatars) {
        // The first call creates the adapter and attaches it to the grid; later calls rebind it
        // and redraw.
        this.avatars = avatars;

        if (this.adapter == null) {
            this.adapter = new AvatarAdapter(context);
            this.adapter.setAvaterData(avatars);
            gridView.setAdapter(adapter);
        } else {
            this.adapter.setAvaterData(avatars);
            this.adapter.notifyDataSetChanged();
        }

    }

    /** 创建提示图片 **/
    private List<AvatarItem> createHintItems(int count) {
        List<AvatarItem> list = new ArrayList<AvatarItem>();
        for (int i = 0; i < count; i++) {
            TopicUser topicUser = new TopicUser();
            topicUser.setIsHintImage(true);
            topicUser.setStatus(1);
            list.add(topicUser);
        }
        return list;
    }


    public void setGridviewHeight() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();// 手机屏幕的高度
        Logger.iForCommon("width=" + width + "height=" + height);

        LayoutParams params = (LayoutParams) gridView.getLayoutParams();

        // Sizes the grid to the full display width and height reported by the window manager.
        params.height = height;
        params.width = width;
        gridView.setLayoutParams(params);

    }

    public void setItemNomal() {
        this.mode = 0;
        updateItemStates(0);
    }

    public void setItemRemove() {
        // mode is set before the items are marked, so isRemove is already true when the grid
        // redraws.
        this.mode = 1;
        updateItemStates(1);
    }

    public void toCardActivity(BaseActivity context, int position) {
        Bundle bundle = new Bundle();
        // position indexes avatars directly, so it must point at a real entry and not at the
        // trailing add or delete cell.
        AvatarItem at = avatars.get(position);
        int uid = at.getUid();
        ContactCard card = new ContactCard();
        card.setCardType(CardType.ROSTER_CARD);
        card.setRealName(at.getUserName());
        // The card's jid is derived from the uid, not taken from the item's getJid.
        card.setJid(ImUtils.uid2jid(uid));
        card.setUid(uid);
        card.setAvatar(at.getUrl());
        card.setSex("");
        card.setSignature("");

        bundle.putSerializable("key_card_info", card);
        context.startActivityForResultBase(CardActivity.class, bundle, 1);
    }

    /** 按已读和未读分类 **/
    public ArrayList<AvatarItem> groupMember(List<? extends AvatarItem> datas) {

        List<AvatarItem> unReadList = new ArrayList<AvatarItem>();
        ArrayList<AvatarItem> realyReadList = new ArrayList<AvatarItem>();
        // 分类
        for (AvatarItem at : datas) {
            // Only status 0 counts as unread; every other status goes to the read group.
            if (0 == at.getStatus()) {
                unReadList.add(at);
            } else {
                realyReadList.add(at);
            }
        }

        int unreadNum = unReadList.size();

        unReadList.addAll(0, createHintItems(3));

        /** 添加未读提示图片 **/
        TopicUser topicUnRead = new TopicUser();
        topicUnRead.setIsHintImage(true);
        topicUnRead.setUsername("未读 (" + unreadNum + ")");
        topicUnRead.setStatus(1);
        unReadList.add(0, topicUnRead);

        // When unreadNum is a multiple of 4, this adds 4 hints, a full blank group; e.g. 0 unread
        // gives 4.
        int unreadPadding = 4 - unreadNum % 4;
        List<AvatarItem> dummyItems = createHintItems(unreadPadding);
        unReadList.addAll(dummyItems);

        /** 添加已读提示图片 **/
        TopicUser topicHasRead = new TopicUser();
        topicHasRead.setIsHintImage(true);
        // The read count is the total minus the unread count, so it includes every non-zero
        // status.
        topicHasRead.setUsername("已读 (" + (datas.size() - unreadNum) + ")");
        topicHasRead.setStatus(1);
        unReadList.add(topicHasRead);

        unReadList.addAll(createHintItems(3));

        realyReadList.addAll(0, unReadList);

        return realyReadList;
    }

    /**
     * 是否隐藏头像和加减号
     *
     * @param isHintAddAndDelBtn
     */
    public void isHintAddAndDelBtn(boolean isHintAddAndDelBtn) {
        // Needs the adapter created by setDatas; the grid redraws with the change only after
        // notifyDataSetChanged.
        this.adapter.setIsHintAddAndDelBtn(isHintAddAndDelBtn);
    }

}
