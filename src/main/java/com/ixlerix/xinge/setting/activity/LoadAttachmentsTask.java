/*
 * Gathers the user's files into one list off the main thread and hands it to the user file list.
 * doInBackground merges four sources in order: file messages from conversations, rows of the
 * backup file table, affair attachments and topic file attachments. All of this runs while holding
 * the AffairsManager database lock, which a finally block releases. onPostExecute passes the
 * result to the activity, which stores it as pendingAttachments and, when the shown list is
 * non-empty, sorts it and binds a new adapter.
 */
package com.ixlerix.xinge.setting.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.adapter.AttachmentSelectAdapter;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;
import java.util.Locale;

class LoadAttachmentsTask extends AsyncTask<Void, Void, ArrayList<AffairAttachment>> {
    
    final UserFileListActivity activity;
    
    LoadAttachmentsTask(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    /**
     * Both database sources give entries status 1 and the fromIm flag. The file name is the last
     * segment of the stored path, so "/sdcard/a/b.pdf" yields "b.pdf".
     */
    protected ArrayList<AffairAttachment> loadAttachments(Void[] params) {
	ArrayList attachments;
	try {
	    // The lock is taken before any query and released in the outer finally, so an exception in
	    // any source still unlocks it.
	    AffairsManager.getInstance().dbLock();
	    attachments = new ArrayList();
	    // files received in conversations
	    Cursor fileCursor = ImDbFacade.getAllFileInfo();
	    // A null cursor skips this source. An exception stops reading at that row but keeps the
	    // entries already added, and the cursor is closed in finally either way.
	    if (fileCursor != null) {
		Logger.iForImModule("wzgl filecursor from conversation count is "
			+ fileCursor.getCount());
		try {
		    while (fileCursor.moveToNext()) {
			AffairAttachment attachment = new AffairAttachment();
			XingeMessage message = XingeMessage
				.fromCurrentCursor(fileCursor);
			String filePath = message.getData()
				.getAttribute3();
			EmbeddedFile embeddedFile = message
				.getEmbeddedFile();
			String[] pathParts;
			if (filePath != null) {
			    pathParts = filePath
				    .split("/");
			} else {
			    pathParts = null;
			}
			// Only messages carrying an embedded file become entries. A null path falls back to
			// the embedded file's own name.
			if (embeddedFile != null) {
			    attachment.setStatus(1);
			    if ((pathParts != null)
				    && (pathParts.length > 0)) {
				attachment
					.setFilename(pathParts
						[(-1 + pathParts.length)]);
			    } else {
				attachment.setFilename(embeddedFile.name);
			    }
			    attachment.setDlPath(filePath);
			    attachment.setFilesize
			    (embeddedFile.size);
			    attachment
				    .setFileId(message.getMessageId());
			    attachment.setFromIm(true);
			    // The type comes from the embedded file's name rather than the path, lowercased
			    // with the default locale; image types also get a thumbnail path.
			    String extension = ScheduleTextUtils.getExtensionName
				    (embeddedFile.name);
			    if (!StringUtils.isNullOrEmpty
				    (extension)) {
				extension = extension.toLowerCase(Locale
					.getDefault());
				attachment.setFiletype(extension);
			    }
			    if (ImageUtils.isImages(attachment
				    .getFiletype())) {
				attachment.setThumbIconPath();
			    }
			    // The stored download value is divided by 1000 with integer division, so 5500
			    // becomes 5.
			    attachment
				    .setDlTimeLong(message.getData()
					    .getFileDownloadDate()
					    / 1000L);
			    attachments.add(attachment);
			}
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (fileCursor != null) {
			fileCursor.close();
		    }
		}
	    }
	    // files kept in the backup table
	    Cursor backupCursor = ImDbFacade.getFileInfoFromBackupFileTable();
	    if (backupCursor != null) {
		try {
		    Logger.iForImModule("wzgl filecursor from filebackuptable count is "
			    + backupCursor.getCount());
		    while (backupCursor.moveToNext()) {
			// Each backup row has its own try, so a bad row is skipped while later rows still
			// load.
			try {
			AffairAttachment attachment = new AffairAttachment();
			backupCursor.getString(backupCursor
				.getColumnIndex("attribute1"));
			String fileInfo = backupCursor.getString(backupCursor
				.getColumnIndex("attribute2"));
			String filePath = backupCursor.getString(backupCursor
				.getColumnIndex("attribute3"));
			backupCursor.getString(backupCursor
				.getColumnIndex("attribute4"));
			String downloadDate = backupCursor.getString(backupCursor
				.getColumnIndex("fileDownloadDate"));
			String messageId = backupCursor.getString(backupCursor
				.getColumnIndex("messageId"));
			String[] pathParts;
			if (filePath != null) {
			    pathParts = filePath
				    .split("/");
			} else {
			    pathParts = null;
			}
			attachment.setStatus(1);
			String fileName;
			if ((pathParts != null)
				&& (pathParts.length > 0)) {
			    fileName = pathParts[(-1 + pathParts.length)];
			    attachment.setFilename(fileName);
			} else {
			    fileName = null;
			}
			attachment.setDlPath(filePath);
			// attribute2 is parsed as a JSON object, and its size field gives the file size; a
			// parse exception drops only this row.
			attachment.setFilesize
			(JSON.parseObject(fileInfo)
				.getLong("size"));
			attachment.setFileId(messageId);
			attachment.setFromIm(true);
			// Unlike the conversation source, the extension here comes from the name taken from
			// the path.
			String extension = ScheduleTextUtils.getExtensionName
				(fileName);
			if (!StringUtils.isNullOrEmpty(extension)) {
			    extension = extension.toLowerCase(Locale
				    .getDefault());
			    attachment.setFiletype(extension);
			}
			if (ImageUtils.isImages(attachment
				.getFiletype())) {
			    attachment.setThumbIconPath();
			}
			// Long.parseLong throws for null or non-numeric text, and the per-row catch absorbs
			// it.
			attachment
				.setDlTimeLong(Long.parseLong(downloadDate) / 1000L);
			attachments.add(attachment);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (backupCursor != null) {
			backupCursor.close();
		    }
		}
	    }
	    // Affair and topic attachments are appended as returned, after the entries built from the
	    // database.
	    ArrayList affairAttachments = AffairsManager
		    .getInstance().getAllAttachment();
	    if ((affairAttachments != null) && (affairAttachments.size() > 0)) {
		attachments.addAll(affairAttachments);
	    }
	    Logger.iForImModule("wzgl filecursor from attachment count is "
		    + (affairAttachments != null ? affairAttachments.size() : 0));
	    if (TopicManager
		    .getInstance().getAllFileAttachment(this.activity.context) != null) {
		attachments.addAll(TopicManager.getInstance()
			.getAllFileAttachment(this.activity.context));
	    }
	} finally {
	    AffairsManager.getInstance().dbUnLock();
	}
	return attachments;
    }
    
    /**
     * Runs on the main thread, and a null list is ignored. The return value of
     * addDownloadedAttachments becomes pendingAttachments, which the type filter reads later. The
     * list is sorted and a new adapter bound only when the shown list is non-empty, so an empty
     * result leaves any earlier adapter in place.
     */
    protected void showAttachments(ArrayList<AffairAttachment> list) {
	super.onPostExecute(list);
	if (list != null) {
	    this.activity.pendingAttachments = this.activity
		    .addDownloadedAttachments(list);
	    if ((this.activity.attachments != null)
		    && (this.activity.attachments.size() > 0)) {
		this.activity.sortAttachments(3);
		this.activity.attachmentAdapter = new AttachmentSelectAdapter(
			this.activity.attachments, this.activity.context);
		this.activity.attachmentAdapter.setCheckBoxGone(true);
		this.activity.fileListView.setAdapter(this.activity.attachmentAdapter);
	    }
	}
    }
    
    @Override
    protected void onPreExecute() {
	super.onPreExecute();
    }

    /**
     * Runs on a worker thread, which keeps the database and manager queries off the UI thread.
     */
    @Override
    protected ArrayList<AffairAttachment> doInBackground(Void[] params) {
	return loadAttachments(params);
    }

    @Override
    protected void onPostExecute(ArrayList<AffairAttachment> arrayList) {
	showAttachments(arrayList);
    }
}
