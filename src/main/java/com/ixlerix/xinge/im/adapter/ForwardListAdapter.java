/*
 * Shows conversations as forward targets: each row gets the avatar from the inherited setImage,
 * the room name with search matches highlighted, and the member count. The caller sets the search
 * text with setSearchTag before the list redraws, and rows read it through the inherited keyWord
 * field.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForwardListAdapter extends ConversationAdapter
{

    public ForwardListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_item_forward, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.iv_forward_avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_forward_name);
            viewHolder.number = (TextView) view.findViewById(R.id.tv_forward_number);
            view.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        ChatRoomInfo roomInfo = arrList.get(i);
        String roomid = roomInfo.roomId;
        Logger.iForIm("hdf phone: roomid = "+roomid);
        setImage(viewHolder.avatar,roomInfo);
        
        String roomName = roomInfo.roomName;
        // A blank room name shows an empty label, which clears whatever a recycled row held.
        if (!Common.isNullOrEmpty(roomName))
        {
            if (Common.isNullOrEmpty(keyWord))
            {
                viewHolder.name.setText(roomName);
            }else
            {
                viewHolder.name.setText(highlightKeyWord(roomName, keyWord));
            }
        }else
        {
            viewHolder.name.setText("");
        }
        
        String attribute4 = roomInfo.memberCount;
        String groupNum = getGroupNum(attribute4);
        viewHolder.number.setText(groupNum);
        return view;
    }

    /**
     * Formats the member count in parentheses with the 人 suffix, so '12' becomes '(12人)'; a blank
     * count gives an empty string, which clears the label.
     */
    private String getGroupNum(String attribute4)
    {

        String groupNum = "";
        if (!Common.isNullOrEmpty(attribute4))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(attribute4);
            sb.append("人)");
            groupNum = sb.toString();
        }
        return groupNum;
    }

   

    public void setSearchTag(String keyWord)
    {
        this.keyWord = keyWord;
    }

    class ViewHolder
    {
        public ImageView avatar;
        public TextView name;
        public TextView number;
    }

    /**
     * Returns styled text from Html.fromHtml rather than a string, and returns an empty string
     * rather than the input when either argument is blank; getView calls it only when both are
     * non-blank. Matches are exact and case-sensitive, and regex and '$' characters in the keyword
     * stay literal.
     */
    @Override
    protected CharSequence highlightKeyWord(String origString, String keyword)
    {
        CharSequence newString="";
        if (Common.isNullOrEmpty(keyword) || Common.isNullOrEmpty(origString))
            return newString;
        String result = origString.replaceAll(Pattern.quote(keyword),
                "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>");
        return Html.fromHtml(result);
    
    }

}
