/*
 * Builds outgoing file, audio and image messages for a chat room, and starts audio uploads. Each
 * builder creates the message from the room, marks it outgoing and delivering, binds it to the
 * room id and to the room's group-send data, and sets its creation time. The builders differ in
 * the payload they embed. File messages carry an EmbeddedFile with name, id, size, expiry, hash
 * and url. Audio messages store only a duration, as JSON in attribute 2. Image messages carry both
 * an embedded JPEG preview and a file record with the size.
 */
package com.ixlerix.connect.channel.chat;

import android.graphics.Bitmap;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.FileServer;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;

import java.io.File;
import java.util.Date;

public class XingeChatRoomUtil {
	
	/**
	 * Shared builder behind every file overload. Attribute 1 is set to "1" only when a local path
	 * is given, so a message rebuilt from an existing EmbeddedFile, which passes an empty path,
	 * does not get it. It also sets the sender to the current connection user, which the audio
	 * builder does not.
	 */
	private static XingeMessage SendFileParams(XingeChatRoom chatRoom,
			String localPath, String reName, String thumbnail_cid,
			String file_id, long file_size, String expires, String url,
			String file_hash) {
		XingeMessage outMessage = chatRoom.createOutgoingMessage();
		outMessage.getData().setStatus(
				XingeMessage.MessageStatus.OUTGOING_DELIVERING);
		outMessage.getData().setDirection(
				XingeMessage.MessageDirection.OUTGOING);
		outMessage.setBody("");
		outMessage.setFrom(XingeConnectImpl.getInstance().getUser());
		outMessage.setContentType(XingeMessage.MessageContentType.file);
		outMessage.setLocalPathForFile(localPath);
		outMessage.getData().setRoomId(chatRoom.getData().getRoomId());
		if (!StringUtils.isNullOrEmpty(localPath))
			outMessage.getData().setAttribute1("1");
		outMessage.getData().setType(XingeMessage.MessageContentType.file);
		outMessage
				.getData()
				.setGroupSendInfo(chatRoom.getGroupSendUserStructure());

		// set from dates and delay dates
		Long fromDate = XingeDateUtil.getCurrentTime();
		// A delay stamp on the new message takes precedence over the clock; without one, the
		// creation date is the current time.
		MessageElementFactory.MessageDelay delayInfo = outMessage
				.getDelayTime();
		if (delayInfo != null) {
			Date stampDate = delayInfo.getAsDate();
			if (stampDate != null)
				fromDate = stampDate.getTime();
		}

		outMessage.getData().setCreationDate(fromDate);
		// set embedded file info
		MessageElementFactory.EmbeddedFile embeddedFile = new MessageElementFactory.EmbeddedFile();

		embeddedFile.name = reName;
		// The mime type is fixed, whatever the file's real type is.
		embeddedFile.mimeType = "common/file";

		embeddedFile.thumbnail_cid = thumbnail_cid;
		embeddedFile.file_id = file_id;
		embeddedFile.size = file_size;
		embeddedFile.expires = expires;
		embeddedFile.file_hash = file_hash;
		embeddedFile.url = url;

		outMessage.mEmbeddedFile = embeddedFile;
		outMessage.mime = "common/file";
		return outMessage;
	}

	public static XingeMessage initAudioMessage(String localAudioName,
			int audioDuration, XingeChatRoom curChatroom) {
		XingeMessage outMessage = curChatroom.createOutgoingMessage();

		outMessage.getData().setStatus(
				XingeMessage.MessageStatus.OUTGOING_DELIVERING);
		outMessage.getData().setDirection(
				XingeMessage.MessageDirection.OUTGOING);
		outMessage.setBody("");
		outMessage.setContentType(XingeMessage.MessageContentType.audio);
		outMessage.setLocalPathForFile(localAudioName);
		outMessage.getData().setRoomId(curChatroom.getData().getRoomId());
		outMessage.mime = "audio/*";
		outMessage.getData().setType(XingeMessage.MessageContentType.audio);
		outMessage
				.getData()
				.setGroupSendInfo(curChatroom.getGroupSendUserStructure());

		// set from dates and delay dates
		Long fromDate = XingeDateUtil.getCurrentTime();
		MessageElementFactory.MessageDelay delayInfo = outMessage
				.getDelayTime();
		if (delayInfo != null) {
			Date stampDate = delayInfo.getAsDate();
			if (stampDate != null)
				fromDate = stampDate.getTime();
		}
		outMessage.getData().setCreationDate(fromDate);
		MessageElementFactory.EmbeddedFile embeddedFile = new MessageElementFactory.EmbeddedFile();
		// The duration is the only payload here: it is written to attribute 2 as the
		// EmbeddedFile's JSON, and mEmbeddedFile is not assigned in this method.
		embeddedFile.duration = audioDuration;
		outMessage.getData().setAttribute2(embeddedFile.toJsonString());
		return outMessage;
	}

	public static XingeMessage initFileMessage(XingeChatRoom curChatroom,
			MessageElementFactory.EmbeddedFile file) {
		// Reuses the metadata of a file that was already uploaded, with no local path and an empty
		// thumbnail id.
		XingeMessage outMessage = SendFileParams(curChatroom, "", file.name, "",
				file.file_id, file.size, file.expires, file.url, file.file_hash);
		return outMessage;
	}

	public static XingeMessage initFileMessage(XingeChatRoom curChatroom,
			File aimFile, String file_id, String reName) {

		String localPath = aimFile != null ? aimFile.getAbsolutePath() : "";
		String name = aimFile != null ? aimFile.getName() : "";

		// Argument mapping: file_id fills both thumbnail_cid and file_id, reName goes into the url
		// parameter, and expiry and hash are left empty. The name comes from the File itself. A
		// null file gives an empty path, an empty name and a size of 0.
		XingeMessage outMessage = SendFileParams(curChatroom, localPath, name,
				file_id, file_id, aimFile != null ? aimFile.length() : 0, "",
				reName, "");

		return outMessage;
	}

	public static XingeMessage initFileMessage(XingeChatRoom curChatroom,
			File aimFile, String file_id, String reName, String expires,
			String file_hash) {
		String localPath = aimFile != null ? aimFile.getAbsolutePath() : "";
		String name = aimFile != null ? aimFile.getName() : "";
		// Uses the same mapping as the overload above, but passes the expiry and hash through.
		XingeMessage outMessage = SendFileParams(curChatroom, localPath, name,
				file_id, file_id, aimFile != null ? aimFile.length() : 0,
				expires, reName, file_hash);

		return outMessage;
	}

	public static XingeMessage initImageMessage(XingeChatRoom curChatroom,
			File aimFile, Bitmap newBitmap, String isOriginal) {
		XingeMessage outMessage = curChatroom.createOutgoingMessage();
		// The bitmap is encoded as JPEG at quality 100; a null bitmap leaves the embedded data as
		// an empty string.
		String encodedImage = newBitmap != null ? XingeImageUtils
				.endcodeBitmapToBytes(newBitmap, 100, Bitmap.CompressFormat.JPEG) : "";

		outMessage.getData().setStatus(
				XingeMessage.MessageStatus.OUTGOING_DELIVERING);
		outMessage.getData().setDirection(
				XingeMessage.MessageDirection.OUTGOING);
		outMessage.setBody("");
		outMessage.setFrom(XingeConnectImpl.getInstance().getUser());
		outMessage.setContentType(XingeMessage.MessageContentType.image);
		outMessage
				.setLocalPathForFile(aimFile != null ? aimFile.getAbsolutePath()
						: "");
		outMessage.getData().setRoomId(curChatroom.getData().getRoomId());
		outMessage.getData().setType(XingeMessage.MessageContentType.image);
		Logger.d("GROUP_SEND... 1 chatRoom.getGroupSendUserStructure() = "
				+ curChatroom.getGroupSendUserStructure());

		outMessage
				.getData()
				.setGroupSendInfo(curChatroom.getGroupSendUserStructure());

		// set from dates and delay dates
		Long fromDate = XingeDateUtil.getCurrentTime();
		MessageElementFactory.MessageDelay delayInfo = outMessage
				.getDelayTime();
		if (delayInfo != null) {
			Date stampDate = delayInfo.getAsDate();
			if (stampDate != null)
				fromDate = stampDate.getTime();
		}
		outMessage.getData().setCreationDate(fromDate);
		MessageElementFactory.EmbeddedData data = new MessageElementFactory.EmbeddedData();
		data.cid = "tempId";
		data.maxAge = "86400";
		data.type = "image/jpeg";
		data.data = encodedImage;
		// The file size and isOriginal are recorded on both the EmbeddedData and the EmbeddedFile;
		// the size is 0 when no file is given.
		data.fileSize = aimFile != null ? aimFile.length() : 0;
		data.isOriginal = isOriginal;

		outMessage.mEmbeddedData = data;
		MessageElementFactory.EmbeddedFile file = new MessageElementFactory.EmbeddedFile();
		file.mimeType = "image/jpeg";
		file.size = aimFile != null ? aimFile.length() : 0;
		file.isOriginal = isOriginal;
		outMessage.mEmbeddedFile = file;
		outMessage.mime = "image/*";
		return outMessage;

	}

	public static void uploadAudio(File audioFile,
			ProgressListener progressListen) {
		// audioFile must be non-null. The file goes to the files store under the current user, and
		// the listener is passed on to the upload.
		String currentUser = XingeConnectImpl.getInstance().getUser();

		FileUpload.getInstance().uploadFile(currentUser,
				audioFile.getAbsolutePath(), FileServer.Store.files,
				progressListen);
	}

}
