/*
 * Handles status updates for one queued file upload, keyed by messageId, and moves the upload
 * queue along. While the file is transferring, byte counts go to the FileProgressListener
 * registered under messageId. On completion the server address, file location and expiry go to the
 * chat room; on error or cancel the failure is reported. Both of these outcomes remove the id from
 * pendingFileIds and post message 2, so TransferHandler starts the next queued message.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.api.ft.FileTransferStatus;
import com.ixlerix.api.ft.OnFileUploadCallback;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TransferStatusCallback
        implements OnFileUploadCallback {
    TransferStatusCallback(FileUploadManager transferManager, String urlFile, XingeMessage tmpMsg, String messageId) {
        this.sender = transferManager;
        this.localPath = urlFile;
        this.message = tmpMsg;
        this.messageId = messageId;
    }

    @Override
    public void onTransferFile(FileTransferStatus fileTransfer) {
        String transid = fileTransfer.getTransid();
        String clentFileMsgId = fileTransfer.getMsgid();
        Logger.iForIm("HW_FILExx transid = " + transid);
        // The file location is the local path if one is set, else the embedded file's url, else
        // empty.
        String fileUrl = "";
        if (localPath != null) {
            fileUrl = localPath;
        } else if (message.getEmbeddedFile() != null && message.getEmbeddedFile().url != null) {
            fileUrl = message.getEmbeddedFile().url;
        }
        FileProgressListener proListener = sender.transferManager.getProListener(messageId);
        if (fileTransfer.isIs_transfering()) {
            Logger.iForIm("HW_FILE isIs_transfering fte.percent() = " + fileTransfer.getPercent() + " messageid:" + messageId);
            if (proListener != null) {
                proListener.transferred(fileTransfer.getBytes_transfered());
            }
        } else if ((fileTransfer.isIs_completed() || fileTransfer.getPercent() == 100) &&
                (proListener != null) && (!proListener.finished)) {
            // Completion is handled only once: the finished flag set below stops a repeated
            // completed or 100% status from reporting again. With no registered listener, this
            // branch is not taken.
            String groureAdd = String.format("%s:%d", fileTransfer.getResource_host(), fileTransfer.getResource_port());
            String expired = fileTransfer.getExpired();
            long expired_long = 0;
            // The expiry is parsed as yyyy-MM-dd HH:mm in the device locale, falling back to the
            // current time if parsing fails. Its epoch milliseconds, as a decimal string, are
            // passed as the file UUID argument.
            SimpleDateFormat tmpdSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date expired_date = new Date();
            try {
                expired_date = tmpdSdf.parse(expired);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            expired_long = expired_date.getTime();
            String mFileUUID = expired_long + "";
            Logger.iForIm("HW_FILE fte.hashvalue() = " + fileTransfer.fileTransfer.hashvalue());
            // With no chat room the message is only marked delivery-failed in the database; the
            // queue still advances either way.
            if (this.sender.chatRoom != null) {
                String oldMsgId = fileTransfer.getTransid();
                this.sender.chatRoom.imageTransferFinished(this.message, proListener, 0, groureAdd, fileUrl, oldMsgId, mFileUUID, 0, XingeChatRoom.SendType.SEND, false, fileTransfer.fileTransfer.hashvalue());
            } else {
                ImDbFacade.directUpdateStatus(this.message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
            }
            proListener.finished = true;
            sender.pendingFileIds.remove(messageId);
            sender.handler.sendEmptyMessage(2);
        } else if ((fileTransfer.getError() != 0) || (fileTransfer.isIs_cancel())) {
            // Error or cancel: the chat room is told if there is one, the manager handles the
            // error code, and the queue advances.
            Logger.iForIm("HW_FILE fte.getError() = " + fileTransfer.getError());
            Logger.iForIm("HW_FILE fte.getErrmsg() = " + fileTransfer.getErrmsg());
            if (sender.chatRoom != null) {
                sender.chatRoom.imageTransferFailed(fileTransfer.getError(), messageId, proListener, message);
            }
            sender.handleUploadError(fileTransfer.getError());
            sender.pendingFileIds.remove(messageId);
            sender.handler.sendEmptyMessage(2);
        } else if (fileTransfer.isIs_done()) {
            // A done status that matched no earlier case only flags the transfer for
            // unregistering.
            Logger.iForIm("HW_FILE9 transid = " + transid);
            Logger.iForIm("HW_FILE9 fte.isIs_done() = " + fileTransfer.isIs_done());
            fileTransfer.setNeedUnregister(true);
        }
    }

    private final String localPath;
    private final XingeMessage message;
    final String messageId;

    private final FileUploadManager sender;
}
