package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.ft.FTManager;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Sends files in a chat. The chat room builds one message per file and hands it to UploadCallback,
 * which queues it; once fileCount messages wait, the handler uploads them one after another
 * (TransferHandler what 2), each through FTManager with a TransferStatusCallback. Progress bars of
 * the rows are bound by message id in the shared TransferProgressManager.
 */
public class FileUploadManager {
    final Context context;
    final XingeChatRoom chatRoom;
    final TransferProgressManager transferManager = TransferProgressManager.getInstance();
    /** Messages waiting for upload, polled one per handler message 2. */
    final Queue<XingeMessage> pendingMessages = new LinkedList<XingeMessage>();
    /** Ids from queueing until their upload finishes or fails. */
    final Map<String, String> pendingFileIds = new HashMap<String, String>();
    /** Number of messages the queue waits for before uploading starts. */
    int fileCount = 0;
    GroupSendFileView fileListener;
    final Handler handler = new TransferHandler(this);
    private final UploadCallback uploadCallback = new UploadCallback(this);

    public FileUploadManager(Context context, XingeChatRoom chatRoom) {
        this.context = context;
        this.chatRoom = chatRoom;
        if (chatRoom != null) {
            chatRoom.initUploadFileListener(uploadCallback);
        }
    }

    public void initFileListener(GroupSendFileView listener) {
        this.fileListener = listener;
    }

    public boolean hasFileInQueue() {
        return pendingMessages.size() > 0 || pendingFileIds.size() > 0;
    }

    /** Sends one file; the queue starts as soon as its message arrives. */
    public void sendFileFileByPath(String localPath) {
        fileCount = 1;
        chatRoom.setFriendOrSameGroup(ChatDialogHelper.getIsFriendOrg(context, chatRoom));
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new SendFileTask(this, localPath));
    }

    /** Sends the files chosen in the file picker (AffairsManager's chosen attachments). */
    public void RequestCode_SendFiles(Intent data) {
        if (!CommonUtils.isSdCardSizeEnough()) {
            ToastHelper.showToast(context, context.getString(R.string.sd_card_capacity_insufficient));
            return;
        }
        chatRoom.setFriendOrSameGroup(ChatDialogHelper.getIsFriendOrg(context, chatRoom));
        ArrayList<AffairAttachment> attachments = AffairsManager.getInstance().getChoseFiles();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        fileCount = attachments.size();
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new SendAttachmentsTask(this, attachments));
    }

    /**
     * Binds the row's progress bar to a file message still being delivered; any other message
     * unbinds the bar.
     */
    public void GetViewToUpLoadFile(ProgressBar progressBar, XingeMessage message) {
        if (message.getData().getStatus() == XingeMessage.MessageStatus.OUTGOING_DELIVERING
                && message.getLocalPathForFile() != null) {
            String messageId = message.getMessageId();
            String tag = (String) progressBar.getTag();
            if (StringUtils.isNullOrEmpty(tag) || !tag.equals(messageId)) {
                if (transferManager.getProListener(messageId) != null) {
                    transferManager.setProbarView(messageId, progressBar);
                    progressBar.setTag(messageId);
                } else {
                    transferManager.UnBindView(tag);
                }
            }
        } else {
            transferManager.UnBindView((String) progressBar.getTag());
            progressBar.setTag("");
        }
    }

    /** Uploads one queued message's file (its local path is in attribute3). */
    void startTransfer(XingeMessage message) {
        String localPath = message.getData().getAttribute3();
        String messageId = message.getMessageId();
        Logger.iForIm("HW_FILE5 upload localFilePath = " + localPath);
        FileTransfer transfer = FTManager.upload(ImUtils.getUid(context), ImUtils.getToken(), localPath,
                new TransferStatusCallback(this, localPath, message, messageId));
        if (transfer != null) {
            ManagedObjectFactory.ChatMessage.updateFileId(messageId, transfer.transid());
        }
    }

    /** Only -1100, a local file that is gone, is shown to the user. */
    void handleUploadError(int error) {
        if (error == -1100) {
            ToastHelper.showToast(context, context.getString(R.string.warning_file_not_exist_local));
        }
    }
}
