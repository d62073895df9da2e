/*
 * Turns a list of organization members into contact rows grouped under letter headers, with an
 * optional avatar, an added/add status label, a checkbox and keyword highlighting. Callers build
 * it with a member list and a header count, then call initAvtarAndStatusVisible to choose which
 * parts show. When checkboxes show, getView unboxes mCBFlag.get(position) for every row, so
 * initCheckbox must have filled the map for the current list first. Each row's letter header and
 * divider come from comparing the Utils.getAlpha letter of neighbouring rows, and the
 * SectionIndexer methods map the letters of mSections to ListView positions shifted by
 * headerCount.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.OrgMember;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameSortListAdapter extends BaseAdapter implements SectionIndexer{
    private List<OrgMember> list;
    private LayoutInflater inflater;
    /**
     * Section alphabet: getSections splits it into one-character labels, and getPositionForSection
     * indexes into it, with '#' at index 0 and 'Z' at index 26.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    protected DisplayImageOptions options;

    private boolean isShowAvtar,isShowStatus,isShowCheckbox;
    private OnCheckBoxLisenter lisenter = null;
    /**
     * Checked state keyed by row position, not by member, so the flags follow positions when the
     * list changes, and initCheckbox re-creates them for the new size.
     */
    public Map<Integer, Boolean> mCBFlag = null;
    private Context context;
    /**
     * Number of header views above the member rows, added to positions returned by
     * getPositionForSection so they line up with the ListView's own indices.
     */
    private int headerCount;
    /**
     * When non-empty, getView renders names as HTML with each match of this text coloured.
     */
    private String keyWord;
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

    public NameSortListAdapter(Context context,List<OrgMember> list,int headerCount) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.headerCount = headerCount;
        mCBFlag = new Hashtable<Integer, Boolean>();
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory(true)
        .displayer(new RoundedBitmapDisplayer(10))
        .build();
    }
    /**
     * Marks every current position unchecked; keys at or beyond list.size() from an earlier,
     * longer list are left in the map.
     */
    public void initCheckbox(){
    	for(int i=0; i < list.size(); i++){
    		mCBFlag.put(i, false);
    	}
    }
    public void initAvtarAndStatusVisible(boolean isShowAvtar,boolean isShowStatus,boolean isShowCheckbox){
    	this.isShowAvtar = isShowAvtar;
    	this.isShowStatus= isShowStatus;
    	this.isShowCheckbox = isShowCheckbox;
    }
  	/**
  	 * Only swaps the reference, so the caller has to trigger the list refresh itself.
  	 */
  	public void setDatas(List<OrgMember> list){
    	this.list  = list;
    	
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrgMember getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_nativecontact, null);
            holder = new ViewHolder();
            holder.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_addText = (TextView) convertView.findViewById(R.id.tv_addText);
            holder.listDiView = (LinearLayout) convertView.findViewById(R.id.list_div);
            holder.mAvtar = (ImageView)convertView.findViewById(R.id.imageView);
            holder.cb = (CheckBox)convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mAvtar.setVisibility(isShowAvtar? View.VISIBLE: View.GONE);
        OrgMember mem = list.get(position);
        if(isSearch()){//根据keyword高亮显示
        	// Example: name "Li Lei" with keyword "Li" becomes "<font color='#459a00'>Li</font>
        	// Lei", which Html.fromHtml turns into styled text.
        	holder.name.setText(Html.fromHtml(highlightKeyWord(mem.getNameInOrg(),keyWord)));
        }else{

        	holder.name.setText(mem.getNameInOrg());
        }
        if(this.isShowStatus){
        	holder.tv_addText.setVisibility(View.VISIBLE);
        	int hastr  = R.string.has_add,addtr = R.string.add;
        	int nameClr = R.color.mm_list_textcolor_nickname;
        	int clr = R.color.mm_list_blue_textcolor,unClr = R.color.mm_list_green_textcolor;
        	// Members with a non-zero invite id get a different name colour from members who have
        	// already joined.
        	if(mem.getInviteId()!=0){
        		nameClr = R.color.mm_list_textcolor_time;
        	}
        	if(mem.getIsInOrg()){
        		holder.tv_addText.setText(context.getString(hastr));
        		clr = R.color.mm_list_blue_textcolor;
        	}else{
        		holder.tv_addText.setText(context.getString(addtr));
        		clr=R.color.mm_list_green_textcolor;
        	}
            try {
				// The colours are loaded as XML colour state lists; if loading fails, the trace is
				// printed and the view keeps the colours it already had.
				holder.tv_addText.setTextColor(ColorStateList.createFromXml(context.getResources(),  context.getResources().getXml(clr)));
				holder.name.setTextColor(ColorStateList.createFromXml(context.getResources(),  context.getResources().getXml(nameClr)));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else{
        	holder.tv_addText.setVisibility(View.GONE);

        }
        //设置是否可以点击，即是否显示选择框
        if(isShowCheckbox){
            holder.cb.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind so it captures this row's position, and it
            // is attached before setChecked, so a recycled box whose state changes reports to this
            // position instead of the row it last showed.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    mCBFlag.put(position, isChecked);
                    if(null != lisenter){
                        lisenter.onCheckStatusChange(position, isChecked);
                    }
                }
            });
            holder.cb.setChecked(mCBFlag.get(position));
        }else{
            holder.cb.setVisibility(View.GONE);
        }
        if(mem.getInviteId() == 0){
	        // The picture URI is stored as a tag so that the asynchronous callback below sets the
	        // bitmap only if this view still shows the same member; a recycled view with a newer
	        // tag ignores the late result.
	        holder.mAvtar.setTag(mem.getPicture());
	        ImageLoader.getInstance().loadImage(mem.getPicture(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if(!Strings.isNullOrEmpty(imageUri) && imageUri.equals(holder.mAvtar.getTag())){
                        holder.mAvtar.setImageBitmap(loadedImage);
                    }
                }
            });
        }else{
            // Clearing the tag makes any pending load for a previous member fail the tag check.
            holder.mAvtar.setTag(null);
            holder.mAvtar.setImageResource(R.drawable.nojoin_s);
        }

        // A header appears when the letter differs from the previous row's; row 0 compares against
        // " ", so with A, A, B the headers show on rows 0 and 2 only.
        String currentStr = Utils.getAlpha(list.get(position).getPyName());
        String previewStr = (position - 1) >= 0 ? Utils.getAlpha(list.get(position -1).getPyName()) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.alphaLayout.setVisibility(View.VISIBLE);
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alphaLayout.setVisibility(View.GONE);
            holder.alpha.setVisibility(View.GONE);
        }
        // The divider is hidden when the next row opens a new letter, because that row's header
        // already separates them; the last row always shows its divider.
        if((position+1) < getCount()){//next one less than count
            if(isSHowAlpha(getItem(position+1),position+1)){
                holder.listDiView.setVisibility(View.GONE);
            }else{
                holder.listDiView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.listDiView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    /**
     * Same letter comparison as the header logic in getView, applied to an arbitrary position.
     */
    private boolean isSHowAlpha(OrgMember mem,int position){
    	 String currentStr = Utils.getAlpha(mem.getPyName());
         String previewStr = (position - 1) >= 0 ? Utils.getAlpha(list.get(position -1).getPyName()) : " ";
         if (!previewStr.equals(currentStr)) {
        	 return true;
         }
    	return false;
    }

    private static class ViewHolder {
        LinearLayout alphaLayout;
        TextView alpha,name,tv_addText = null;
        LinearLayout listDiView;
        ImageView mAvtar;
        CheckBox cb;
    }

    /**
     * Scans from the requested letter back toward '#' and returns the first row with a matching
     * letter. Example: asking for 'C' with no C rows but B rows starting at index 5 gives
     * headerCount + 5. When no letter matches, it returns 0. charAt(0) needs Utils.getAlpha to
     * give a non-empty string for every member.
     */
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                String pinyinName = Utils.getAlpha(list.get(j).getPyName());
                if (pinyinName.charAt(0) == mSections.charAt(i)) { 
                	return headerCount+j;
                }
            }
        }
        return 0;
    }


    /**
     * Every position reports section 0, so the index bar cannot follow scrolling back to a letter.
     */
    public int getSectionForPosition(int position) {
        return 0;
    }

    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
    public void setOnCheckBoxLisenter(OnCheckBoxLisenter listener) {
        this.lisenter = listener;
    }

    public static interface OnCheckBoxLisenter{
        public void onCheckStatusChange(int position,boolean isChecked);
    }
    /**
     * Search mode is on whenever keyWord is non-null and non-empty.
     */
    private boolean isSearch(){
        return !Common.isNullOrEmpty(keyWord);
    }
    /**
     * Returns an empty string when either argument is empty. Pattern.quote makes the keyword match
     * literally and case-sensitively, and Matcher.quoteReplacement keeps '$' or '\' in it from
     * being read as group references.
     */
    private String highlightKeyWord(String origString,String keyword){
        String result = "";
        if(!Common.isNullOrEmpty(keyword) && !Common.isNullOrEmpty(origString)){
            String temp = Pattern.quote(keyword);
            result = origString.replaceAll(temp, "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>" );
        }
        return result;
    }


}
