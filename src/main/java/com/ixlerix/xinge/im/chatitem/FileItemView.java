/*
 * Renders a file message as an icon, a name and a size, with a progress bar that is used when
 * uploading outgoing files. updateContent first styles the bubble and progress bar by direction
 * and delivery status. It then reads the file name and size from the JSON in the message data's
 * attribute2. A click hands the message to chatCallback.showFile. In group-send mode only the self
 * bubble is looked up and bubble stays null, so each use of bubble checks the mode first.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

public class FileItemView extends ChatMessageItem {
    private RelativeLayout selfBubble; // for group send mode
    private RelativeLayout bubble; // for normal mode
    private ImageView fileIcon;
    private EllipsizingTextView fileName;
    private TextView fileSize;
    private ProgressBar progressBar;
    @Override
    protected int getContentLayoutId() {
        return R.layout.im_chat_message_item_file_layout;
    }
    private void findGroupSendViews(){
        if (isIncoming()) {
            if(!isGroupSendMode()) {
                bubble.setBackgroundResource(R.drawable.im_message_gray_bubble);
            } 
           // Incoming files never show the progress bar.
           progressBar.setVisibility(View.GONE);
            
        } else {
            if (!isGroupSendMode()) {
                bubble.setBackgroundResource(R.drawable.message_green_bubble);
            }
            // Only OUTGOING_DELIVERING shows the bar; every other status hides it, including
            // statuses not listed, through the default case.
            switch (message.getData().getStatus()) {
                case OUTGOING_DELIVERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case OUTGOING_DELIVERED:
                case OUTGOING_SERVER_RECEIVED:
                case OUTGOING_CLIENT_RECEIVED:
                case OUTGOING_DELIVERY_FAILED:
                case OUTGOING_READ:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
        
    }
    @Override
    protected void initContent() {
        fileIcon = (ImageView) findViewById(R.id.im_chat_file_icon);
        fileName = (EllipsizingTextView) findViewById(R.id.im_chat_file_name);
        fileSize = (TextView) findViewById(R.id.im_chat_file_size);
        progressBar = (ProgressBar) findViewById(R.id.im_chat_file_progress);
        if (isGroupSendMode()) {
            selfBubble = (RelativeLayout) findViewById(R.id.others_message_wrap);
            selfBubble.setVisibility(View.VISIBLE);
            
        } else {
            bubble = (RelativeLayout) findViewById(R.id.message_bubble);
        }
                
    }

    @Override
    protected void updateContent() {
        findGroupSendViews();
        EmbeddedFile parseEmbeddedFile = EmbeddedFile
                .fromJson(message.getData().getAttribute2());
        long fileSizeInt = parseEmbeddedFile.size;
        String fileNameStr = parseEmbeddedFile.name;
        String extensionName = ScheduleTextUtils.getExtensionName(fileNameStr);
        // The extension taken from the file name chooses the icon resource through ImageUtils.
        int mineTypeImageId = ImageUtils.getMineTypeImageId(context, extensionName);

        fileName.setMaxLines(2);
        fileName.setText(fileNameStr);
        fileSize.setText(ScheduleTextUtils.convertFileSize(fileSizeInt));
        fileIcon.setImageResource(mineTypeImageId);
        if (!isIncoming()) {
            // Every update of an outgoing item resets the bar to 0 and passes the bar together
            // with the message to chatCallback.uploadFile.
            progressBar.setProgress(0);
            chatCallback.uploadFile(progressBar, message);
        }

    }

    @Override
    protected void onContentClick() {
        chatCallback.showFile(message);
    }

    @Override
    protected boolean isCompactLayout() {
        // Opens the text pop-up dialog for this message, then returns true.
        chatCallback.createTextPopUpDialog(message);
        return true;
    }
}
