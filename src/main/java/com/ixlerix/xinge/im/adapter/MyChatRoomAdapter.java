/*
 * Lists chat rooms with a name and a group avatar. A room with no name gets a default name from
 * ImUtils, which is stored back on its ChatRoomData; if that is still empty, a background task on
 * XingeSingleThread asks the server for the room. The avatar comes from the room's picRoomUrl,
 * then from the path cached in ChatConstant.ChangeAvatarList; otherwise AvaUty builds one and
 * reports it through a callback that fills that shared cache for later rows.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.base.thread.XingeSingleThread;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.protocal.message.room.RoomCreateUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.imageUtil.AvaUty;
import com.ixlerix.xinge.model.ChatRoomData;

import java.util.List;

public class MyChatRoomAdapter extends XingeAdapter<ChatRoomData>
{
    private LayoutInflater mInflater;
    private AvaUty avu = null;
    /**
     * Group avatar options: the default group picture for empty or failed loads, memory and disk
     * caching, and corners rounded with radius 4.
     */
    private final DisplayImageOptions optionsGroup = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_theme_group_chat_default)
    .showImageOnFail(R.drawable.default_theme_group_chat_default)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .displayer(new RoundedBitmapDisplayer(4))
    .build();
    public MyChatRoomAdapter(Context context)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
        avu = new AvaUty();
    }

   
    /**
     * mList ends up referring to the caller's list itself, so getListData returns that same object
     * and getView reads any later changes made to it.
     */
    public void setListData(List<ChatRoomData> data)
    {
        super.setDatas(data);
        mList = data;
    }
    
    public List<ChatRoomData> getListData()
    {
       return mList;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.setting_chatroom_adapterview, null);
            ImageView imageView=(ImageView)convertView.findViewById(R.id.chatroom_icon);
            viewHolder.imageView=imageView;
            TextView nickName=(TextView)convertView.findViewById(R.id.chatroom_nickname);
            viewHolder.nickname=nickName;
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        final ChatRoomData data = mList.get(position);
        // The default name is written into data, so later redraws skip this lookup; a null result
        // from ImUtils becomes an empty string so the checks below can run.
        if (data.roomName == null || data.roomName.isEmpty())
        {
            String roomName = ImUtils.getDefaultRoomName(XingeConnectContext.getAppContext(), data.roomId, 9);
            if (roomName == null)
            {
                roomName = "";
            }
            data.roomName = roomName;
        }
        viewHolder.nickname.setText(data.roomName);
        
        // Reached only when even the default name is empty; the server request is queued off the
        // UI thread.
        if (data.roomName == null || data.roomName.isEmpty())
        {
            // 去服务器获取群名称
            Runnable run = new Runnable()
            {
                public void run()
                {
                    RoomCreateUtils.createRoomNotInsertMessageByChatRoom(data.roomId);
                }
            };
            XingeSingleThread.execute(run);
        }
        String picRoomUrl = data.picRoomUrl;
        if (Common.isNullOrEmpty(picRoomUrl))
        {
            picRoomUrl = ChatConstant.ChangeAvatarList.get(data.roomId);
        }
        if(!Common.isNullOrEmpty(picRoomUrl)){
            viewHolder.imageView.setTag(null);
            ImageLoader.getInstance().displayImage("file://"+picRoomUrl, viewHolder.imageView, optionsGroup);
        }else{
            // The tag names the room this view now shows, and the callback drops results that
            // arrive after the view was reused for another room. A successful path is cached under
            // the room id, so the next draw takes the direct branch above.
            viewHolder.imageView.setTag("fl_" + data.roomId);
            viewHolder.imageView.setImageResource(R.drawable.default_theme_group_chat_default);
            avu.LoadAvatarGroup(viewHolder.imageView, data.roomId, new AvaUty.AvatarDownLoadCallBack()
            {
                @Override
                public void AvatarDownLoad(ImageView dload_fl_avatar, List<String> listUrl, String avaurl)
                {
                    if(dload_fl_avatar.getTag()==null || !dload_fl_avatar.getTag().equals("fl_" + data.roomId)){
                        return;
                    }

                    if(!Common.isNullOrEmpty(avaurl)){
                        ChatConstant.ChangeAvatarList.remove(avaurl);
                        ChatConstant.ChangeAvatarList.put(data.roomId, avaurl);
                        ImageLoader.getInstance().displayImage("file://"+avaurl, dload_fl_avatar, optionsGroup);
                    }
                }
            });
        }
        
        return convertView;
    }


    private static class ViewHolder{
        public ImageView imageView;
        public TextView nickname;
        
    }

}
