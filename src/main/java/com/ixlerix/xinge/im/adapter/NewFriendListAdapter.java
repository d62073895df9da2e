/*
 * Renders friend-request notifications as list rows, each showing an avatar, a nickname, a message
 * and either an accept button or an already-added label. getView reuses rows through a ViewHolder
 * and attaches the accept listener only once per inflated row, so the listener reads the row's
 * current position from the button tag that every bind refreshes. Accepting needs a network
 * connection. It sends the acceptance and then calls the hosting Context, which must implement
 * OnAddRejectCallback. The avatar comes from the entry, then from the local database by jid, and
 * otherwise from an asynchronous profile query whose answer is applied only if the row still shows
 * the same jid.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.android.utils.NetWork;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.netmanager.RosterRequest;

public class NewFriendListAdapter extends XingeAdapter<DBNotify> {

    /**
     * Used for connectivity checks and string lookups, and cast to OnAddRejectCallback when a
     * request is accepted.
     */
    private Context mContext = null ;
    /**
     * Shown when accept is tapped while offline.
     */
    private CustomToast toast = null;
    
    public NewFriendListAdapter(Context context) {
        super(context);
        mContext = context ;
        toast = new CustomToast(context );
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_newfriendlist,
                    parent, false);
            viewHolder.iv_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            viewHolder.btn_addContact = (Button) convertView
                    .findViewById(R.id.btn_addContact);
            viewHolder.tv_hasAdd = (TextView) convertView.findViewById(R.id.tv_hasAdd);
            viewHolder.tv_nickName = (TextView) convertView
                    .findViewById(R.id.tv_nickName);
            viewHolder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            // Created only for a freshly inflated row, so it must not capture the position
            // argument of this call.
            viewHolder.btn_addContact.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    try {
                        // the row is recycled, so the current position is kept in the button's tag
                        int clickPosition = (Integer) v.getTag();
                        if( NetWork.isConnected( mContext )){
                            // Sends the acceptance for the tapped entry's jid and nickname, then
                            // tells the host. onAdd runs only if the request call returned without
                            // throwing.
                            RosterRequest.acceptAddRoster(mList.get(clickPosition).getJid(), mList.get(clickPosition).getNickName());
                            ((OnAddRejectCallback)mContext ).onAdd( clickPosition );
                        } else {
                            toast.makeText( R.drawable.toast_error, mContext.getString( R.string.CONNECTION_REQUIRED_MESSAGE ));
                        }
                        
                    } catch (Exception e) {
                        // Any failure here is only logged, including a host Context that does not
                        // implement OnAddRejectCallback; no toast is shown.
                        Logger.iForIm(e.toString());
                    }
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, for new and recycled rows alike, so the shared listener sees
        // the right position.
        viewHolder.btn_addContact.setTag(position);
        
        // Final copy so the profile callback can reach this row's views.
        final ViewHolder holder = viewHolder;

        final String jid = mList.get(position).getJid();
        // Marks which entry the avatar view currently shows, so a late profile answer can be checked.
        viewHolder.iv_avatar.setTag(jid);
        String avatar = mList.get(position).getAvatar();
        Logger.iForIm( "avatar = " + avatar );
        // The database is consulted only when the entry has no avatar of its own and a jid is
        // known.
        if( Common.isNullOrEmpty(avatar) && !Common.isNullOrEmpty(jid) ){
            avatar = ManagedObjectFactory.XingeUser.getAvatarFromDBXingeUserAndUserProfile(jid );
            Logger.iForIm("getAvatarFromDBXingeUserAndUserProfile avatar = " + avatar );
        }
        if( !Common.isNullOrEmpty(avatar)){            
            ImageLoader.getInstance().displayImage(avatar, viewHolder.iv_avatar, options);
        } else {
            // Without a connection object, no query is made and the avatar view is left as it is.
            if( XingeApplication.getInstance().getXingeConnect() != null ){                
                XingeApplication.getInstance().getXingeConnect().getProfileProperty(jid, new IXingeConnect.ProfileQueryCallback() {
                    
                    @Override
                    public void profileQuery(ProfileBean bean) {
                        final String url =  bean.getAvatar();
                        Logger.iForIm("url avatar = " + url );
                        // The image load is posted to the main thread, because it touches a view.
                        XingeExecutor.executeOnMainThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Object shownJid = holder.iv_avatar.getTag();
                                // Skips the update if the row has since been rebound to another
                                // entry, whose jid is now in the tag. The comparison also handles
                                // a null jid.
                                if (shownJid == null ? jid == null : shownJid.equals(jid)) {
                                    ImageLoader.getInstance().displayImage(url, holder.iv_avatar, options);
                                }
                            }
                        });
                    }
                });
            }
        }

        viewHolder.tv_nickName.setText(mList.get(position).getNickName());
        viewHolder.tv_desc.setText(mList.get(position).getEcho());
        // A value of 1 shows the added label and hides the button; any other value shows the
        // button.
        if( mList.get(position).getIsAdd() == 1 ){
            viewHolder.tv_hasAdd.setVisibility( View.VISIBLE );
            viewHolder.btn_addContact.setVisibility( View.GONE );
        } else {
            viewHolder.tv_hasAdd.setVisibility( View.GONE );
            viewHolder.btn_addContact.setVisibility( View.VISIBLE );
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_avatar = null;
        Button btn_addContact = null;
        TextView tv_hasAdd = null;
        TextView tv_nickName = null;
        TextView tv_desc = null;
    }
    
    /**
     * Host contract; this adapter only ever calls onAdd.
     */
    public interface OnAddRejectCallback {
        void onAdd(int position);

        void onReject(int position);
    }

}
