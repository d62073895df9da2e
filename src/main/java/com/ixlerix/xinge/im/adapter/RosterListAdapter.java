/*
 * Builds the contact list, with an optional new-friends row first, then starred contacts, then
 * contacts grouped by initial. Each row also has a section index. setStarFriendsNum supplies the
 * counts that the header logic and the index scan rely on. Headers come from comparing each row
 * with the row before it: a star header on the first starred row, and a letter header wherever the
 * initial changes. Searching works from a snapshot taken by prepareSearchData, and filter rebuilds
 * the shown list from that snapshot. LoadImgFromServerByUid fills a jid-to-URL cache from batch
 * profile answers and refreshes the list through a Handler.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.android.utils.NetWork;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.IRosterInfo;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RosterListAdapter extends XingeAdapter<IRosterInfo> implements
        SectionIndexer {
    private int newFriendsNum;//新的朋友(1个)，※新的通知不占friends的坑
    private int starFriendsNum;//星标朋友的数目，不要减1
    /**
     * Holds the lowercased query while a filter is active and is empty otherwise. It decides
     * whether phone numbers are shown and where the section scan starts.
     */
    private String mSearchTag;
    /**
     * Unfiltered copy of the list that filter rebuilds mList from.
     */
    private List<IRosterInfo> mXingeUserList;
    /**
     * Avatar URLs keyed by jid, filled from batch profile answers; an entry here overrides the
     * roster's own photo URL.
     */
    private Map<String, String> avatarList = new HashMap<String, String>();
    /**
     * Section letters by index: 0 is the star, 1 is '#', and 2 onward are A to Z.
     */
    private String mSections = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Count shown on the badge of the new-friends row.
     */
    private int notifyNum = 0;
    
    
    public RosterListAdapter(Context context) {
        super(context);
    }
    /**
     * newFriendsNum is 1 whenever there are notifications, since they share one row. Example: (3,
     * 5) gives 3 starred plus 1 new-friends row, so the alphabetic rows start at position 4.
     */
    public void setStarFriendsNum( int starFriendsNum ,int notifyNum) {
        this.starFriendsNum = starFriendsNum ;
        this.notifyNum = notifyNum ;
        if( notifyNum > 0 ){
            newFriendsNum = 1;
        } else {
            newFriendsNum = 0;
        }
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so filter's clear and add change that
     * list. Call prepareSearchData afterwards so search works from the new data.
     */
    public void setRosterDatas( List<? extends IRosterInfo> mList ){
        this.mList = ( List<IRosterInfo> )mList;
    }
    
    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        IRosterInfo rosterList = mList.get( position );
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_rosterlist ,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.alphaLayout = (LinearLayout) convertView
                    .findViewById(R.id.alpha_lay);
            viewHolder.alpha = ((TextView) convertView
                    .findViewById(R.id.alpha));
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.iv_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            viewHolder.number=(TextView) convertView.findViewById(R.id.num_new);
            viewHolder.listDiView = (LinearLayout) convertView
                    .findViewById(R.id.list_div);
            viewHolder.mPhoneNum = (TextView) convertView.findViewById(R.id.tv_phonenum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = rosterList.getRstDisplayName();
        
        viewHolder.name.setText(name);
        setDiViewVisible(position, viewHolder);
        
        String newFriendsName = mContext.getString(R.string.new_friend);
        int visible=View.INVISIBLE;
        // The badge is visible only on the new-friends row. On other rows it is INVISIBLE while
        // notifications exist, keeping its space, and GONE otherwise.
        if( newFriendsName.equals(name) ) {
            visible=View.VISIBLE;
         }
        if(notifyNum > 0 ){
            viewHolder.number.setVisibility( visible );
            viewHolder.number.setText( String.valueOf( notifyNum ));
        } else {
            viewHolder.number.setVisibility(View.GONE);
        }
        String jid = rosterList.getRstJid();
        String avatar = rosterList.getRstPhotoUrl();
        // A URL from a batch profile answer wins over the roster's photo URL.
        if( avatarList.containsKey( jid )){
            avatar = avatarList.get(jid );
        }
        if( !Common.isNullOrEmpty(avatar)){   
            // The tag holds the URL already loaded into this view, so rebinding the same contact
            // does not restart the load. Clearing it on the default image lets the next URL load
            // again.
            if (!avatar.equals(viewHolder.iv_avatar.getTag())) {
                viewHolder.iv_avatar.setTag(avatar);
                ImageLoader.getInstance().displayImage(avatar,
                        viewHolder.iv_avatar, options);
            }
        } else {
            viewHolder.iv_avatar.setTag(null);
            viewHolder.iv_avatar.setImageResource( rosterList.getDefaultImageResId() );
        }
        // The phone line appears only while a search is active and the contact has a number.
        if(!Common.isNullOrEmpty(mSearchTag)){
            String phoneNum = rosterList.getRstPhone();
            int phonenumVisible = Common.isNullOrEmpty( phoneNum ) ? View.GONE : View.VISIBLE ;
            viewHolder.mPhoneNum.setVisibility( phonenumVisible );
            if( phonenumVisible == View.VISIBLE ){
                // The matched text is wrapped in a font tag, and Html.fromHtml renders that
                // colour.
                String text = mContext.getString(R.string.card_mobile)+":"+highlightKeyWord( phoneNum , mSearchTag );
                viewHolder.mPhoneNum.setText(Html.fromHtml( text ));
            }
        } else {
            viewHolder.mPhoneNum.setVisibility( View.GONE );
        }
        
        // Data from the previous row drives the header choice; position 0 has no previous row.
        boolean prevStar = position-1>=0? mList.get(position-1).isStarRoster() : false;
        String prevName = position-1 >= 0 ?  mList.get(position-1).getRstDisplayName() : null;
        
        // The new-friends row never has a header and always shows its divider.
        if( !Common.isNullOrEmpty(name) && name.equals(newFriendsName) ){
            viewHolder.listDiView.setVisibility( View.VISIBLE );
            setAlphaViewVisible( viewHolder.alpha , viewHolder.alphaLayout , View.GONE );
        }else if( rosterList.isStarRoster() && position < (starFriendsNum + newFriendsNum)){
            Logger.iForIm("HW_STAR prevStar = " + prevStar );
            if( !prevStar ){                
                // The bounds are set to the drawable's minimum size before it is handed to
                // setAlphaViewData.
                Drawable arrow=mContext.getApplicationContext().getResources().getDrawable(R.drawable.star);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                
                setAlphaViewData(  viewHolder.alpha , viewHolder.alphaLayout , arrow , mContext.getString(R.string.star_friend) );
            } else {
                setAlphaViewVisible(  viewHolder.alpha , viewHolder.alphaLayout , View.GONE );
            }
        } else {
            String currentSelection = rosterList.getAlpha();
            // The first row after the new-friends row always shows its letter header.
            boolean hasNewFriends = newFriendsName.equals( prevName );            
            if( hasNewFriends ){
                
                setAlphaViewData(  viewHolder.alpha , viewHolder.alphaLayout , null , currentSelection );
            } else {                
                // Position 0 compares against " ", which never equals an initial, so its header
                // shows.
                String preSelection = position - 1 >= 0? mList.get(position - 1).getAlpha() : " ";                
                setAlphaViewData(  viewHolder.alpha , viewHolder.alphaLayout , null , currentSelection );
                if (preSelection.equals(currentSelection)) {
                    // The first alphabetic row after the starred block keeps its letter header
                    // even when its initial matches the last starred contact. Example: starred
                    // rows end with initial "C" and the next row is also "C", so "C" still shows.
                    if( position == (starFriendsNum + newFriendsNum) && prevStar ){
                        
                    } else {                        
                        setAlphaViewVisible(  viewHolder.alpha , viewHolder.alphaLayout , View.GONE );
                    }
                }
            }
            
        }

        return convertView;
    }
    
    /**
     * Hides this row's divider when the next row opens a new letter group. Otherwise it stays,
     * including on the last row.
     */
    private void setDiViewVisible(int position,ViewHolder viewHolder){
        viewHolder.listDiView.setVisibility(View.VISIBLE);
        if (position + 1 < getCount()
                && isShowAlpha(getItem(position + 1), position + 1)) {
            viewHolder.listDiView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Compares initials only; star status is not considered.
     */
    private boolean isShowAlpha( IRosterInfo member,int position ){
        String currentSelection = member.getAlpha();
        String preSelection = position - 1 >= 0? mList.get(position - 1).getAlpha() : " ";
        return !preSelection.equals(currentSelection);
    }

    /**
     * Replaces every occurrence, case-sensitively, and returns the input unchanged if either
     * string is empty.
     */
    private String highlightKeyWord(String sourceString, String keyword) {
        if (!Common.isNullOrEmpty(keyword) && !Common.isNullOrEmpty(sourceString)) {
            String colorfulKeywordStr = "<font color='#459a00'>" + keyword + "</font>";
            // literal replacement, the keyword is user input and not a regex
            sourceString = sourceString.replace(keyword, colorfulKeywordStr);
        }
        return sourceString;
    }
    /**
     * 准备得到search动作的操作对象
     */
    public void prepareSearchData(){
        // Copies the current rows. filter does nothing until this has run at least once.
        mXingeUserList = new ArrayList<IRosterInfo>();
        if (mList != null) {
            mXingeUserList.addAll(mList);
        }
    }
    /**
     * Created without a Looper argument, so it runs on the thread that built the adapter; batch
     * profile answers refresh the list through it.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		RosterListAdapter.this.notifyDataSetChanged();
    	}
    };
    
    /**
     * An empty query restores the whole snapshot. Otherwise the new-friends entry and the first
     * starFriendsNum remaining entries are skipped, and later entries are kept if the name, pinyin
     * or phone contains the query.
     */
    public void filter(String newText) {
        // Lowercased with the default locale, the same way each field is lowercased before
        // matching.
        newText = newText.toLowerCase(Locale.getDefault());
        if (mList != null && mXingeUserList != null) {
            mList.clear();
            if (newText.length() == 0) {
                mSearchTag = "";
                mList.addAll(mXingeUserList);
            } else {
            	mSearchTag = newText;
            	int index = 0;
            	
                for (IRosterInfo rosterList : mXingeUserList) {
                    if(mContext.getString(R.string.new_friend).equals(rosterList.getRstDisplayName())){
                     continue;
                    }
                	/**判断是否符合添加条件*/
                    if(++index<=starFriendsNum) continue;
                	// Applied to every entry past the skipped ones, whether or not it matches.
                	rosterList.setRstStart(0);
                	
                    if (rosterList.getRstDisplayName() != null
                       && rosterList.getRstDisplayName().toLowerCase(Locale.getDefault())
                            .contains(newText)) {
                        mList.add(rosterList);
                    } else if (rosterList.getRstPinyinName() != null
                        		&& rosterList.getRstPinyinName().toLowerCase(Locale.getDefault())
                                .contains(newText)) {
                        mList.add(rosterList);
                    }else if (rosterList.getRstPhone() != null
                    		&& rosterList.getRstPhone().toLowerCase(Locale.getDefault())
                            .contains(newText)) {
                    	mList.add(rosterList); 
                    }
                }
            }
           //通知系统，数据更新
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks back from the requested section until some row's initial matches, scanning only
        // from index starFriendsNum + newFriendsNum, or from 0 while filtered. Example: section 3
        // ('B') with no B contacts falls back to section 2 ('A'). The result is the matching index
        // plus 2, or 0 if nothing matches.
        for (int i = section; i >= 0; i--) {
            for (int j = Common.isNullOrEmpty(mSearchTag) ? starFriendsNum + newFriendsNum : 0; j < getCount(); j++) {
                // The initial is taken from the pinyin name and compared with the section letter.
                String name = Utils.getAlpha( mList.get(j).getRstPinyinName());
                if (name.charAt(0) == mSections.charAt(i)) {
                    return j + 2;
                }
            }
        }
        return 0;
    }
    
    @Override
	public int getSectionForPosition(int position) {
		// Returns 0 for every position.
		return 0;
	}

    @Override
    public Object[] getSections() {
        // One single-character string per mSections entry, so these indexes line up with
        // getPositionForSection.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
    
    /**
     * Runs only if a connection object exists and the network is up; otherwise nothing happens.
     */
    public void LoadImgFromServerByUid( List<String> uidList ){
        if( XingeApplication.getInstance().getXingeConnect() != null && NetWork.isConnected( mContext )){
            XingeApplication.getInstance().getXingeConnect().getBatchProfile(uidList ,new IXingeConnect.ProfileBatchQueryCallback() {  
                @Override
                public void profileBatchQuery(List<ProfileBatchBean> profileBatchBeanList) {
                    for( final ProfileBatchBean profileBatchBean : profileBatchBeanList ){
                        if(profileBatchBean != null){
                            // Only profiles that have both an avatar and a display name are saved,
                            // cached and trigger a refresh.
                            if( !Common.isNullOrEmpty( profileBatchBean.getAvatar() ) && !Common.isNullOrEmpty( profileBatchBean.getDisplayname() )){                                
                                ManagedObjectFactory.UserProfile.saveAvatarToDB(profileBatchBean.getJid(), profileBatchBean.getDisplayname(), profileBatchBean.getAvatar());                                
                                avatarList.put( profileBatchBean.getJid() , profileBatchBean.getAvatar());
                                Logger.iForIm( "RosterAdapter getBatchProfile:" + profileBatchBean.getJid() + " url:" +  profileBatchBean.getAvatar());
                                // Sends one refresh message per saved profile, and the Handler
                                // redraws the list on its own thread.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
                @Override
                public void profileBatchQueryError(String errorMsg) {
                }
            });
        }
    }
    
    private class ViewHolder {
        public LinearLayout alphaLayout;
        public TextView alpha;
        public TextView name;
        public ImageView iv_avatar;
        public ImageView iv_arrow;
        public TextView number;
        public TextView mPhoneNum;
        public LinearLayout listDiView;
    }
}
