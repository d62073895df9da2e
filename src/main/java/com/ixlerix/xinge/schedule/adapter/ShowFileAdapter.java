/*
 * Feeds attachment rows to a list or grid, each showing a shortened file name, a type icon chosen
 * from the file type and a formatted size. The attachment list is set through setInfos, and at
 * most nine of its entries become rows. Views are reused through a ViewHolder stored in the tag,
 * and the right padding is applied when a row is inflated.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.List;

public class ShowFileAdapter extends BaseAdapter {

    private List<AffairAttachment> attachments;

    private Context context;
    private boolean isNotScroll = true;
    private int rightPadding;

    public ShowFileAdapter(Context context) {
        super();
        this.context = context;
    }

    public boolean isScroll() {
        return isNotScroll;
    }

    public void setScroll(boolean isScroll) {
        this.isNotScroll = isScroll;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public List<AffairAttachment> getInfos() {
        return attachments;
    }

    public void setInfos(List<AffairAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        int length = 0;
        // at most 9 items are shown
        if (attachments != null) {
            // size - 1 >= 9 holds from ten entries up, so 12 entries give 9 rows, 9 give 9 and 4
            // give 4; a null list gives 0.
            if (attachments.size() - 1 >= 9)
                length = 9;
            else
                length = attachments.size();
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
        	viewHolder = new ViewHolder();
        	convertView = View.inflate(context, R.layout.a_attachment_item, null);
        	viewHolder.filename = (TextView) convertView.findViewById(R.id.attachment_item_filename_tv);
            viewHolder.filesize = (TextView) convertView.findViewById(R.id.attachment_item_filesize_tv);
            viewHolder.filetype = (ImageView) convertView.findViewById(R.id.attachment_item_filetype_iv);
            // Padding is set only here, so setRightPadding must be called before rows are first
            // inflated; recycled rows keep the padding they were created with.
            viewHolder.filesize.setPadding(0, 0, rightPadding, 0);
            
            convertView.setTag(viewHolder);
		}

        String setcontant = attachments.get(position).getFilename();
        // Names longer than nine characters go through Utils.subString before display; shorter
        // ones are shown as stored.
        if (setcontant.length() > 9) {
            setcontant = Utils.subString(setcontant);
        }
        
        viewHolder.filename.setText(setcontant);
        // The icon is set as the view background, looked up from the attachment's file type with
        // the false flag.
        viewHolder.filetype
                .setBackgroundResource(ImageUtils.getMineTypeImageId(context,
                        attachments.get(position).getFiletype(), false));

        viewHolder.filesize.setText(Utils.convertFileSize(attachments
                .get(position).getFilesize()));
        return convertView;

    }

    public class ViewHolder {
        TextView filename, filesize;
        ImageView filetype;
    }

}
