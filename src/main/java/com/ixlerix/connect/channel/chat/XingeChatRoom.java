/*
 * Wraps one stored chat room record and carries everything that happens to it: member bookkeeping,
 * building outgoing messages of each content type, and writing room settings back to the database
 * through ImDbFacade. Members are cached in a map keyed by participant row ID, guarded by a lock
 * and a stale flag so that the next read reloads them after any change. Messages go to
 * XingeChatChannel in one of two ways: uploads insert the row first and send once the transfer
 * finishes, while ready content is sent and inserted in one call. Many public send methods move
 * their work to XingeExecutor's background thread and return at once.
 */
package com.ixlerix.connect.channel.chat;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.R;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedEmotion;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedHtml;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.IChatRoom;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XingeChatRoom {
    
	/**
	 * Kind of send handed to imageTransferFinished; the audio path in this class passes SEND.
	 */
	public enum SendType {
		SEND, RESEND, FORWARD
	}

	/**
	 * Registered through initUploadFileListener; sendFileInSubThread invokes it after inserting
	 * the message row, so it is the hook that starts the actual file upload.
	 */
	public interface UploadFileCallBack {
		public void UploadFileFun(XingeMessage message);
	}

	/**
	 * Registered through initUploadImgListener; sendImageInSubThread invokes it after inserting
	 * the image message row, so it is the hook that starts the image upload.
	 */
	public interface UploadImgCallBack {
		public void UploadImgFun(XingeMessage message);
	}

	/**
	 * Backing room record returned by getData; most setters update it and the database row
	 * together.
	 */
	DBChatRoom mRoomData;
	/**
	 * Stale flag for mMembers. It starts true so the first read loads from the database, and every
	 * add, remove or owner change sets it again so the next read reloads.
	 */
	private Boolean mMemeberIsNotUpdated = true;
	/**
	 * Guards mMembers and the stale flag; the members methods and refreshMembership all
	 * synchronize on it.
	 */
	private final Object mMembersLock = new Object();
	/**
	 * Keyed by the participant's database row ID rather than by jid.
	 */
	protected final Map<Long, XingeChatMember> mMembers = Maps.newHashMap();
	private String groupSendUserStructure;
	private boolean isFriendOrSameGroup = true;
	UploadFileCallBack fileCallBack;
	UploadImgCallBack imgCallBack;
	private String orgId;
	private String orgName;

	/**
	 * Package-private; createFromCursor builds rooms through XingeSUC.makeRoom.
	 */
	XingeChatRoom() {
	}

	/**
	 * Reads only the cursor's current row and does not move the cursor.
	 */
	public static XingeChatRoom createFromCursor(Cursor cursor) {
		DBChatRoom data = new DBChatRoom();
		data.fromCurrentCursor(cursor);
		return XingeSUC.getInstance().makeRoom(data);
	}

	/**
	 * Server fallback for sendRemindMessage: asks for the user's details and, when a non-empty
	 * name comes back, formats the reminder text into attribute4, marks the message as a remind
	 * and sends and inserts it. On an error, another result type or an empty name, the message is
	 * never sent.
	 */
	final void getUserNameAndSendRemind(String jid,final XingeMessage message){
		UserDetailGetIQ nameIQ = new UserDetailGetIQ(jid);
		XingeIQCallback nameCallBack = new XingeIQCallback() {
			@Override
			public void error(XingeIQ iq) {
			}

			@Override
			public void complete(String pid, XingeIQ iq) {
				if (iq instanceof UserDetailResultIQ) {
					UserDetailResultIQ resultIQ = (UserDetailResultIQ) iq;
					String name = resultIQ.getName();
					if (name == null || StringUtils.isNullOrEmpty(name)) {
						return;
					}
					String sendName = name;
					String content = XingeConnectContext.getAppContext()
							.getString(R.string.chat_remind_content, sendName);
					message.getData().setAttribute4(content);
					message.setContentType(MessageContentType.remind);
					XingeChatChannel.sendAndInsertMessageByChannel(
							 XingeChatRoom.this, message);
				}
			}
		};
		XingeConnectImpl.getInstance().getChannel().sendIQSync(nameIQ, nameCallBack);
	}

	/**
	 * Builds the EmbeddedFile for a finished or already uploaded transfer, stores its JSON in the
	 * message row's attribute2 and then attaches it to the message. Audio and file content get
	 * their own fields; every other content type is handled as a JPEG image. A fileSize of 0 means
	 * "unknown" and falls back to the local file's length. For example, 0 with a 2048-byte file
	 * gives 2048, and a missing file gives 0.
	 */
	private static void initTransferedFinished(XingeMessage message, String url,String file_path,String file_id,String fileExpires,int duration,String name,boolean isOriginal,long fileSize,String file_hash){

        // A room id containing one of these markers overrides the message type, so those rooms
        // keep their special type whatever createOutgoingMessage chose.
        if (message.getData().getRoomId().contains("mine.chat.example")) {
			message.getData().setMessageType(MessageType.mycomputer);
		}else if (message.getData().getRoomId().contains("feedback.chat.example")) {
			message.getData().setMessageType(MessageType.systemTeam);
		}

        File f = new File(file_path);
		EmbeddedFile myEmbeddedFile = new EmbeddedFile();
		myEmbeddedFile.name = name;
		if(message.getContentType() == MessageContentType.audio){
			myEmbeddedFile.mimeType = "audio/x-amr";
			myEmbeddedFile.duration = duration;
            myEmbeddedFile.size = (fileSize ==0? f.length():fileSize);

			myEmbeddedFile.url = url;
		}else if(message.getContentType() == MessageContentType.file){
			myEmbeddedFile.mimeType = "common/file";
			myEmbeddedFile.expires = fileExpires;
			myEmbeddedFile.file_id = file_id;
            myEmbeddedFile.size = (fileSize ==0? f.length():fileSize);
			myEmbeddedFile.file_hash = file_hash;
		}
		else{
			// The original-image flag travels as the string "1" or "0".
			myEmbeddedFile.isOriginal = isOriginal?"1":"0";
			myEmbeddedFile.mimeType = "image/jpeg";
            myEmbeddedFile.size = (fileSize ==0? f.length():fileSize);
			myEmbeddedFile.url = url;
		}
        // The database row is updated before the in-memory message, so a stored message can
        // rebuild its attachment from attribute2.
        ImDbFacade.updateAttribute2(message.getMessageId(), myEmbeddedFile
                .toJsonString());

		message.mEmbeddedFile = myEmbeddedFile;

	}

	/**
	 * Pushes the changed message to room listeners through XingeSUC under this room's id.
	 */
	final void notifyMessageSTatusChange(XingeMessage message) {
		XingeSUC.getInstance().fireMessageComing(mRoomData.getRoomId(), message);
	}

	/**
	 * Reads the read-only flag from the first stored row with this room id. It returns false when
	 * no row exists.
	 */
	public static boolean queryIsReadOnly(String roomId) {
		String selectionStr = "roomId=?";
		String[] args = {roomId};
		List ls = ImDbFacade.objectsWithSelection(XingeConnectTable.ChatRoom, selectionStr, args);
		if (ls != null && !ls.isEmpty()) {
			DBChatRoom room = (DBChatRoom) ls.get(0);
			return room.isReadOnly();
		}
		return false;
	}

    /**
     * Rebuilds the cache from the database only when the stale flag is set. It clears the map,
     * loads participants with their profiles, and then adds the owner from its own query if the
     * owner is missing. An owner ID of -1 means no owner. The lock is reentrant, so callers that
     * already hold it can call this.
     */
    private void refreshMembership() {
		synchronized (mMembersLock) {
			if (mMemeberIsNotUpdated) {
				// Local copy shadows the field so the whole reload reads the same record.
				DBChatRoom mRoomData = this.mRoomData;
				mMembers.clear();
				Map<Long, XingeChatMember> list = ImDbFacade.GetPartAndProfileAndUserList(mRoomData.getRoomId());
				if (list.size() > 0) {
					mMembers.putAll(list);
				}
				long ownerid = mRoomData.getOwnerID();
				if (-1 != ownerid && mMembers.get(ownerid) == null) {
					DBChatParticipant owner = ImDbFacade.queryChatParticipantById(ownerid);
					if (owner != null) {
						XingeChatMember m = XingeChatMember.fromDB(owner);
						mMembers.put(owner.getID(), m);
					}
				}
				mMemeberIsNotUpdated = false;
			}
		}
	}

	/**
	 * Sends only, with no insert, because a resent message already has its row.
	 */
	final void resendCardMessgeFuc(XingeMessage xingeMessage) {
		XingeChatChannel.sendMessageByChannel(this, xingeMessage);
	}

	/**
	 * Rebuilds the HTML payload from the stored row, taking attribute1 and attribute3 as the
	 * EmbeddedHtml arguments, before sending again without inserting.
	 */
	final void resendHtmlMessageFuc(XingeMessage myxingeMessage) {
		myxingeMessage.setBody(myxingeMessage.getBody());
		myxingeMessage.setContentType(MessageContentType.forward_html);
		myxingeMessage.mime = "text/html";
		myxingeMessage.mEmbeddedHtml = new EmbeddedHtml(myxingeMessage.getData().getAttribute1(),
				myxingeMessage.getData().getAttribute3());
		XingeChatChannel.sendMessageByChannel(this, myxingeMessage);
	}

	/**
	 * If the file does not exist, nothing is inserted, uploaded or reported to the listener.
	 * Otherwise the message row is inserted first so it exists while uploading. On success,
	 * imageTransferFinished fills in the attachment and sends. On failure, imageTransferFailed
	 * marks the row failed.
	 */
	final void sendAudioMessageInSubThread(String file_path,
			int duration,
			final ProgressListener listener) {
		File f = new File(file_path);
        if(f.exists()){
            final XingeMessage msg = XingeChatRoomUtil.initAudioMessage(file_path, duration, this);
            XingeChatChannel.insertMessageByChannel(this, msg);

			XingeChatRoomUtil.uploadAudio(f, new ProgressListener() {
				@Override
				public void transferFinished(int code, String url, String filePath, String fileId, String fileExpires) {
					imageTransferFinished(msg,
							listener,
							code,
							url,
							filePath,
							fileId,
							fileExpires,
							duration,
							SendType.SEND, false, "");
				}

				@Override
				public void transferred(long transferedBytes) {
					if (listener != null) {
						listener.transferred(transferedBytes);
					}

				}

				@Override
				public void transferStarted(String fileIdentity, long fileLength) {
					if (listener != null) {
						// Reports the local file's length instead of the length passed in by the
						// uploader.
						listener.transferStarted(fileIdentity, f.length());
					}

				}

				@Override
				public void transferFailed(int code, String localPath) {
					imageTransferFailed(code, localPath, listener, msg);
				}
			});
        }
	}

	/**
	 * Maps "org" to vcard/org and "friend" to vcard/common; any other type keeps the card's
	 * existing mimeType. Returns the channel's result code.
	 */
	final int sendCardMessageFuc(final String type,
            EmbeddedCard embeCard) {
        XingeMessage xingeMessage = createOutgoingMessage();
        xingeMessage.setContentType(MessageContentType.card);
        xingeMessage.setBody("");
		if ("org".equals(type)) {
			embeCard.mimeType = "vcard/org";
		} else if ("friend".equals(type)) {
			embeCard.mimeType = "vcard/common";
		}
		xingeMessage.mime = "text/vcard";
		xingeMessage.mEmbeddedCard = embeCard;
		int rtnCode = XingeChatChannel.sendAndInsertMessageByChannel(this,
                xingeMessage);
		return rtnCode;
	}

	/**
	 * Inserts the file message, then tells the listener it started, using the message id as the
	 * file identity. The upload itself only happens if fileCallBack is registered. Without one,
	 * the row stays inserted and nothing is sent.
	 */
	private void sendFileInSubThread(File file,String fileId, String fileExpires,final ProgressListener listener) {
		final XingeMessage msg = XingeChatRoomUtil.initFileMessage(this, file,fileId,fileExpires);
		XingeChatChannel.insertMessageByChannel(this, msg);
		if (listener != null) {
			listener.transferStarted(msg.getMessageId(), file.length());
		}
		if(fileCallBack != null) {
			fileCallBack.UploadFileFun(msg);
		}
	}

    /**
     * The formatted HTML goes into the body while the EmbeddedHtml rides along as the structured
     * payload. Runs on the caller's thread and returns the channel's result code.
     */
    final int sendHtmlMessageFuc(EmbeddedHtml html,
                           String searchResultFormatHtml) {
        XingeMessage xingeMessage = createOutgoingMessage();
        xingeMessage.setBody(searchResultFormatHtml);
        xingeMessage.setContentType(MessageContentType.forward_html);
        xingeMessage.mime = "text/html";
        xingeMessage.mEmbeddedHtml = html;
        int rtnCode = XingeChatChannel.sendAndInsertMessageByChannel(this,
                xingeMessage);
        return rtnCode;
    }

    /**
     * Returns NO_ERROR as soon as the task is queued, so the caller never sees the real send
     * result.
     */
    private int sendTextMessage(final XingeMessage message) {
        XingeExecutor.executeOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                message.setContentType(MessageContentType.normal);
                XingeChatChannel.sendAndInsertMessageByChannel(XingeChatRoom.this, message);
            }
        });
        return XingeError.NO_ERROR.getCode();
    }

	/**
	 * If the added member is the signed-in user, the room becomes writable again. The member is
	 * stored as active, cached under its participant row ID and the cache is marked stale. A
	 * change event with 0 is then fired for the room.
	 */
	public void addMember(XingeChatMember member) {
		synchronized (mMembersLock) {
			IXingeConnect connect = XingeConnectImpl.getInstance();
			String user = connect == null ? null : connect.getUser();
 			if ( user != null && user.equals(member.getJid())) {
 				setReadonly(false);
 			} 
			Preconditions.checkNotNull(member, "member cannot be null!");
			member.setActive(true);
			DBChatParticipant participant = member.insertToDatabaseWithRoom(getData().getRoomId());
			if (participant != null) {
				mMembers.put(participant.getID(), member);
			}
			mMemeberIsNotUpdated = true;
			XingeMUC.getInstance().fireChatRoomMemberChanged(getData().getRoomId(), 0);
		}
	}

 
	/**
	 * Does for each member what addMember does, but queries or inserts the participant row
	 * directly and fires no change event. Null social ids and names are stored as empty strings. A
	 * member with a null bare jid gets no row and is not cached. If a freshly inserted row cannot
	 * be read back, a NullPointerException is thrown while still holding the lock.
	 */
	public void addMembers(Set<XingeChatMember> members) {
		synchronized (mMembersLock) {
			for (XingeChatMember mMember : members) {
				IXingeConnect connect = XingeConnectImpl.getInstance();
				String user = connect == null ? null : connect.getUser();
				if ( user != null && user.equals(mMember.getJid())) {
					setReadonly(false);
				} 
				mMember.setActive(true);
				String socialId = mMember.getSocialId();
				if(socialId == null) {
					socialId = "";
				}
				XingeChatType type = mMember.getType();
				String name = mMember.getName();
				if(name == null) {
					name = "";
				}
				boolean isOwner = mMember.isOwner();
				DBChatParticipant participant = null;
				if (mMember.mBareJid != null) {
					participant = ImDbFacade.queryChatParticipant(mMember.mBareJid,
                            type, getData().getRoomId());
					if (participant == null) {
						ImDbFacade.insertChatParticipant(mMember.mBareJid, type, getData()
                                        .getRoomId(), true, name, socialId, isOwner);
						participant = ImDbFacade.queryChatParticipant(mMember.mBareJid,
                                type, getData().getRoomId());
						if (participant == null) {
							throw new NullPointerException("the participant object is null");
						}
					} else {
						ImDbFacade.updateChatParticipant(mMember.mBareJid, type,
                                getData().getRoomId(), true, name, socialId, isOwner);
						participant.setUId(socialId);
						participant.setActive(true);
						participant.setName(name);
						participant.setAttr1((isOwner ? "1" : "0"));
					}
				} else {
					Logger.iForImModule("Cannot insert to database, jid is null");
				}
				if (participant != null) {
					mMembers.put(participant.getID(), mMember);
				}
				mMemeberIsNotUpdated = true;
			}
		}
	}
 
	/**
	 * Collects device data for a feedback message: a fixed app version string, the build serial,
	 * "MODEL:DEVICE:PRODUCT" as the hardware id and "Android|" plus the OS release as the os id.
	 */
	public MessageElementFactory.FeedbackMetadata buildFeedbackElement() {
		MessageElementFactory.FeedbackMetadata feedbackMetadata = new MessageElementFactory.FeedbackMetadata();
		feedbackMetadata.app_version = "3.0.8";
		feedbackMetadata.deviceId = android.os.Build.SERIAL;
		new Build();
		feedbackMetadata.hardwareindentifier = Build.MODEL + ":" + Build.DEVICE
				+ ":" + Build.PRODUCT;
		feedbackMetadata.osidentifier = "Android|" + Build.VERSION.RELEASE;
		return feedbackMetadata;
	}

	/**
	 * Chooses the message type from the room's chat type; any type not listed falls back to plain
	 * chat.
	 */
	public XingeMessage createOutgoingMessage() {
		MessageType messageType;
		if (XingeChatType.GROUP.equals(getData().getType())) {
			messageType = MessageType.groupchat;
		}
		else if(XingeChatType.BULLETIN.equals(getData().getType())) {
			messageType = MessageType.bulletin;
		}
		else if(XingeChatType.GROUP_SEND.equals(getData().getType())) {
			messageType = MessageType.masschat;
		} else if(XingeChatType.MY_COMPUTER.equals(getData().getType())){
			messageType = MessageType.mycomputer;
		} else if(XingeChatType.SYSTEM_TEAM.equals(getData().getType())){
			messageType = MessageType.systemTeam;
		}
		else {
			messageType = MessageType.chat;
		}

		XingeMessage xingeMessage = XingeMessage.newOutgoingMessage(getData().getRoomId(), messageType);
		return xingeMessage;
	}
	
	/**
	 * Queues sendHtmlMessageFuc on the background thread; its result code is discarded.
	 */
	public void forwardHtmlMessage(final EmbeddedHtml html, final String searchResultFormatHtml) {
		XingeExecutor.executeOnBackgroundThread(new Runnable() {

			@Override
			public void run() {
				sendHtmlMessageFuc(html, searchResultFormatHtml);
			}
		});
	}
	
	public IChatRoom getData() {
		return mRoomData;
	}
	

    public String getGroupSendUserStructure() {
        return groupSendUserStructure;
    }

	/**
	 * Strips the resource from the jid so that a full address matches the stored bare jid. It then
	 * searches a fresh sorted snapshot in a straight line and returns null when nobody matches. A
	 * null jid throws at once.
	 */
	public XingeChatMember getMemberByJid(String jid) {

		Preconditions.checkNotNull(jid);
		String myjid = XingeStringUtils.parseBareAddress(jid);

		XingeChatMember mem = null;
		List<XingeChatMember> list = this.getMembers();
		if (list != null) {
			for (XingeChatMember mChatMember : list) {
				if (mChatMember.getJid().equals(myjid)) {
					mem = mChatMember;
					break;
				}
			}
		}
		return mem;
	}


    /**
     * Copies the cached values while holding the lock and sorts the copy outside it, so callers
     * get a private, ordered list that later changes do not affect. The sort relies on
     * XingeChatMember's natural ordering.
     */
    public List<XingeChatMember> getMembers() {
		List<XingeChatMember> members = Lists.newArrayList();
		synchronized (mMembersLock) {
			refreshMembership();
			members.addAll(mMembers.values());
		}
		Collections.sort(members);
		return members;
	}

	public String getMucService() {
		String mucService = null;
		if (XingeChatType.GROUP.equals(getData().getType())) {
			mucService = mRoomData.getMucService();
			if (mucService == null || mucService.isEmpty()) {
				mucService = mRoomData.getRoomId() + "@conference.chat.example";
				setMucService(mucService);
			}
		}
		return mucService;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getRevJid() {
		return getData().getRoomId();
	}
 
	/**
	 * A non-group room is named after the first member in sorted order who is not the current
	 * user. If none, it uses the first member. With no members, it uses the room id. A group room
	 * shows its stored name only when the hasName flag is nonzero.
	 */
	public String getRoomName() {
		if (!XingeChatType.GROUP.equals(getData().getType())) {
			List<XingeChatMember> members = this.getMembers();
			if (members != null && !members.isEmpty()) {
				// Prefer the first member who is not the current user
				for (XingeChatMember mem : members) {
					if (!mem.isCurrentXingeUser())
						return mem.getDisplayName(null);
				}
				return members.get(0).getDisplayName(null);
			}
			else {
				return getData().getRoomId();
			}
		}
		else {
			int hasName = 0;
			try {
				String name = mRoomData.getHasName();
				// A flag that is empty or does not parse leaves hasName at 0, so the room shows an
				// empty name.
				hasName = StringUtils.isNullOrEmpty(name) ? 0: Integer.valueOf(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hasName == 0) {
				return "";
			} else {
				return mRoomData.getRoomName();
			}
		}
	}
 
	/**
	 * Lists the chat partners, leaving out the current user and the file-transport account. If no
	 * one is left, the last member seen is added so the list is not empty. In a room with no
	 * members at all, that is a single null element.
	 */
	public List<XingeChatMember> getSingleChatMember() {
		List<XingeChatMember> members = Lists.newArrayList();
		XingeChatMember member = null;
		Collection<XingeChatMember> mems;
		synchronized (mMembersLock) {
			refreshMembership();
			mems = Lists.newArrayList(mMembers.values());
		}
		for (XingeChatMember mem : mems) {
			member = mem;
			if (!member.isCurrentXingeUser() && !"filetransport.chat.example".equals(member.mBareJid))
				members.add(mem);
		}
		if(members.size() == 0) {
			members.add(member);
		}
		return members;
	}

	/**
	 * Runs on the main thread: marks the stored message as failed, tells room listeners, then
	 * passes the failure code and path to the caller's listener.
	 */
	public void imageTransferFailed(int code, final String msg, final ProgressListener listener, final XingeMessage msg_xingm) {
		XingeMainThread.postTask(new Runnable() {

			@Override
			public void run() {
				ImDbFacade.directUpdateStatus(msg_xingm.getMessageId(), MessageStatus.OUTGOING_DELIVERY_FAILED);
				notifyMessageSTatusChange(msg_xingm); 
				if (listener != null) {
					listener.transferFailed(code, msg);
                }
			}
		});

	}

	/**
	 * Completes an upload: builds the attachment from the uploaded URL and ids with the local file
	 * name, and lets fileSize 0 fall back to the local file length. It then sends without
	 * inserting, because the upload path inserted the row first, and only afterwards reports
	 * success to the listener.
	 */
	public void imageTransferFinished(XingeMessage xingeMessage,
			ProgressListener listener, 
			int code, 
			String url,
			String filePath, 
			String fileid,
			String fileExpires,
			int duration,
			SendType sendType,
			boolean isOriginal,
			String fileHash) {

        String fileName = new File(filePath).getName();
        initTransferedFinished(xingeMessage, url,
                filePath, fileid, fileExpires, duration, fileName, isOriginal,0,fileHash);
        XingeChatChannel.sendMessageByChannel(this, xingeMessage);
		if (listener != null) {
            listener.transferFinished(code, url, filePath, fileid,fileExpires);
        }
	}

    /**
     * Must be set before sendFile for the upload to happen.
     */
    public void initUploadFileListener(
            UploadFileCallBack callBack) {
        this.fileCallBack = callBack;
    }

    /**
     * Must be set before sendImage for the upload to happen.
     */
    public void initUploadImgListener(
            UploadImgCallBack callBack) {
        this.imgCallBack = callBack;
    }
 
	public boolean isFriendOrSameGroup() {
		return isFriendOrSameGroup;
	}
 
	/**
	 * Records in ChatConstant's shared map that this room was opened, and then marks every message
	 * of the room as read.
	 */
	public void markAllMessageAsRead() {
		ChatConstant.ISChatRoomClkMap.put(mRoomData.getRoomId(), true);
		ImDbFacade.updateAllMessageAsRead(mRoomData.getRoomId());
	}
 
	/**
	 * Marks the participant inactive in the database and drops it from the cache. If the removed
	 * member is the signed-in user, the room becomes read-only. The cache is marked stale even
	 * when no participant row was found.
	 */
	public void removeMember(XingeChatMember member) {
		synchronized (mMembersLock) {
 			DBChatParticipant participant = ImDbFacade.queryChatParticipant(
					member.getJid(), member.getType(), getData().getRoomId());
			if (participant != null) {
				ImDbFacade.updateChatParticipantActive(participant.getRoomId(), participant.getJid(),
                        false);
				participant.setActive(false);
				mMembers.remove(participant.getID());
 				if (member.isCurrentXingeUser()) {
					setReadonly(true);
				}
			}
			mMemeberIsNotUpdated = true;
		}
	}

	public void resendCardMessage(final XingeMessage myxingeMessage) {

        XingeExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
			public void run() {
                resendCardMessgeFuc(myxingeMessage);
 			}
            
        });
    }

    /**
     * Rebuilds the emotion payload from the body and sends it on the caller's thread, without
     * inserting.
     */
    public void resendEmotionMessage(XingeMessage xingeMessage) {
        xingeMessage.setContentType(MessageContentType.other_emotion);
        xingeMessage.mime = "emotion/*";
        xingeMessage.mEmotion = new EmbeddedEmotion(xingeMessage.getBody(),"emotion/prset");
        XingeChatChannel.sendMessageByChannel(this, xingeMessage);
    }

    public void resendForwardHtmlMessage(final XingeMessage myxingeMessage) {

        XingeExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                resendHtmlMessageFuc(myxingeMessage);

            }

        });
	}

	/**
	 * Unlike sendRemindMessage, takes the name from the stored sender name instead of looking it
	 * up; a null name becomes an empty string in the text. Returns NO_ERROR before sending.
	 */
	public int resendRemindMessage(final XingeMessage msg) {
		msg.mime = "common/reminder";
		XingeExecutor.executeOnBackgroundThread(new Runnable() {

			@Override
			public void run() {
				String nativeJid = msg.getSenderName();
				String sendName = nativeJid == null ? "":nativeJid;
				String content = XingeConnectContext
						.getAppContext()
						.getString(R.string.chat_remind_content, sendName);
				msg.getData().setAttribute4(content);
				msg.setContentType(MessageContentType.remind);
				XingeChatChannel.sendAndInsertMessageByChannel(XingeChatRoom.this,msg);
			}
		});
		return XingeError.NO_ERROR.getCode();
	}

    /**
     * Sends the existing message again without inserting a row. Returns NO_ERROR before the send
     * runs.
     */
    public int resendTextMessage(final XingeMessage message) {
        XingeExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
			public void run() {
                XingeChatChannel.sendMessageByChannel(XingeChatRoom.this,
                        message);
			}
		});
		return XingeError.NO_ERROR.getCode();
	}


    public int sendAtTextMessage(String body, ArrayList<String> altUsers, ArrayList<String> altNames) {
        XingeMessage message = createOutgoingMessage();
        if (altUsers != null && altUsers.size() > 0) {
            message.altUidList = altUsers;
            for (String str : altUsers) {
                str +="@chat.example";
                message.altJidList.add(str);
            }
            if (null != altNames) {
                message.altNameList = altNames;
            }
        }
        message.setBody(body);
        return sendTextMessage(message);
    }

	/**
	 * Checks both arguments on the caller's thread, so a null fails there rather than in the
	 * background. The file name is not used further.
	 */
	public void sendAudioFile(final String file_path,
			String filename,
			final int duration,
			final ProgressListener listener) {

		Preconditions.checkNotNull(file_path);
		Preconditions.checkNotNull(filename);

		XingeExecutor.executeOnBackgroundThread(new Runnable() {

			@Override
			public void run() {
				sendAudioMessageInSubThread(file_path, duration, listener);
			}
		});
	}

	/**
	 * For audio that is already uploaded. It reuses the stored URL, ids, duration, name and size,
	 * then sends and inserts at once on the caller's thread. The true original flag does not apply
	 * to audio.
	 */
	public void sendAudioFileDirect(final String filePath,
			EmbeddedFile embeddedFile) {
		String fileI = embeddedFile.file_id;
		String fileExpires = embeddedFile.expires;
		final XingeMessage msg = XingeChatRoomUtil.initAudioMessage(filePath, embeddedFile.duration, this);
		initTransferedFinished(msg, embeddedFile.url, filePath,fileI,fileExpires, embeddedFile.duration, embeddedFile.name,true,embeddedFile.size,"");
		XingeChatChannel.sendAndInsertMessageByChannel(this, msg);
    }

	/**
	 * Queues sendCardMessageFuc on the background thread; its result code is discarded.
	 */
	public void sendCardMessage(final String card_type,
			final EmbeddedCard embeCard) {
        XingeExecutor.executeOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                sendCardMessageFuc(card_type, embeCard);

            }
        });
    }

    /**
     * A null body still sends, but with no emotion payload attached.
     */
    public int sendEmotionMessage(String body) {
        XingeMessage xingeMessage = createOutgoingMessage();
        xingeMessage.setBody(body);
        xingeMessage.setContentType(MessageContentType.other_emotion);
        xingeMessage.mime = "emotion/*";
        if (body != null) {
            xingeMessage.mEmotion = new EmbeddedEmotion(body,"emotion/prset");
        }
        int rtnCode = XingeChatChannel.sendAndInsertMessageByChannel(this, xingeMessage);
        return rtnCode;
    }

    /**
     * The id and expiry are empty because the file is not uploaded yet; fileCallBack must supply
     * them.
     */
    public void sendFile(File file, ProgressListener listener){
        sendFileInSubThread(file, "", "", listener);
    }

    /**
     * Despite the name, it runs on the caller's thread. For a file that is already uploaded, the
     * message is sent and inserted in one call.
     */
    public void sendFileDirectInSubThread(EmbeddedFile embeddedFile) {
        XingeMessage message = XingeChatRoomUtil.initFileMessage(this,embeddedFile);
        XingeChatChannel.sendAndInsertMessageByChannel(this, message);
    }

    public void sendFileDirectInSubThread(File file,String filePath, String fileId,String fileExpires,String fileHash) {
        XingeMessage message = XingeChatRoomUtil.initFileMessage(this,file,filePath,fileId,fileExpires,fileHash);
        XingeChatChannel.sendAndInsertMessageByChannel(this, message);
    }

    /**
     * Both file and thumbnail must be non-null. The work runs on the caller's thread.
     */
    public void sendImage(final File file, final Bitmap thumbnail, String isOriginal) {

		Preconditions.checkNotNull(file);
		Preconditions.checkNotNull(thumbnail);
		sendImageInSubThread(file, thumbnail, isOriginal);
	}

	/**
	 * Sends an image that is already uploaded. The thumbnail URL is the stored URL with every
	 * "_big." replaced by ".", for example "a_big.jpg" gives "a.jpg". isOriginal must be non-null;
	 * "1" means original. A null file gives an empty local path, so the size comes from embedFile.
	 */
	public void sendImageDirect(File file, Bitmap thumbnail, String isOriginal, EmbeddedFile embedFile) {
		XingeMessage msg = XingeChatRoomUtil.initImageMessage(this, file, thumbnail,isOriginal);
		String thumbUrl = embedFile.url.replace("_big.", ".");
        String fullP = (file == null ? "" : file.getAbsolutePath());
        String fileI = embedFile.file_id;
        String fileE = embedFile.expires;
        boolean isO = isOriginal.equals("1") ? true : false;
        String fileHash = "";
        long fileSize = embedFile.size;
        initTransferedFinished(msg, thumbUrl,
                fullP, fileI
				, fileE, embedFile.duration, embedFile.name, isO,fileSize,fileHash);

		XingeChatChannel.sendAndInsertMessageByChannel(this, msg); 
	}
	
	/**
	 * Inserts the image row and hands it to imgCallBack for upload; without a callback the row
	 * stays unsent.
	 */
	public void sendImageInSubThread(File file,
            Bitmap thumbnail,
			String isOriginal) {
		final XingeMessage msg = XingeChatRoomUtil.initImageMessage(this, file, thumbnail,isOriginal);
		XingeChatChannel.insertMessageByChannel(this, msg);
		if(imgCallBack != null){
			imgCallBack.UploadImgFun(msg);
		}
	}

	/**
	 * Finds the display name in order: a local name query with both the jid and jid + "(NATIVE)",
	 * then the stored user's display name. When both are empty, the server request takes over and
	 * this task returns, leaving the send to the callback. Returns NO_ERROR at once.
	 */
	public int sendRemindMessage(final String text, final String jid) {
		final XingeMessage message = createOutgoingMessage();
		message.setBody(text);
		message.mime = "common/reminder";
		XingeExecutor.executeOnBackgroundThread(new Runnable() {

			@Override
			public void run() {
				String nativeJid = jid + "(NATIVE)";
				String sendName = ImDbFacade.queryName(jid, nativeJid);
				if (sendName == null || StringUtils.isNullOrEmpty(sendName)) {
					sendName = ImDbFacade.queryXingeUserByJid(jid)
							.getDisplayName();
					if (sendName == null || StringUtils.isNullOrEmpty(sendName)) {
						// Name unknown locally: ask the server and send the reminder from the callback
						getUserNameAndSendRemind(jid,message);
					}
				}
				if (sendName == null || StringUtils.isNullOrEmpty(sendName)) {
					return;
				}
				String content = XingeConnectContext.getAppContext().getString(
						R.string.chat_remind_content, sendName);
				message.getData().setAttribute4(content);
				message.setContentType(MessageContentType.remind);
				XingeChatChannel.sendAndInsertMessageByChannel(XingeChatRoom.this, message);
			}
		});
		return XingeError.NO_ERROR.getCode();
	}

    public int sendTextMessage(String text) {
        final XingeMessage message = createOutgoingMessage();
        message.setBody(text);
        return this.sendTextMessage(message);
    }

	/**
	 * Changes only the in-memory record; nothing is written through ImDbFacade here.
	 */
	public void setDraftMessage(String body) {
		mRoomData.setMessageDraft(body);
	}

	public void setFriendOrSameGroup(boolean isFriendOrSameGroup) {
		this.isFriendOrSameGroup = isFriendOrSameGroup;
	}

	public void setGroupSendUserStructure(String groupSendUserStructure) {
		this.groupSendUserStructure = groupSendUserStructure;
	}
	/**
	 * Updates memory and the database row together, as getMucService relies on.
	 */
	public void setMucService(String mucService) {
		mRoomData.setMucService(mucService);
		ImDbFacade.updateChatRoomMucService(getData().getRoomId(), mucService);
	}
 
	public void setOrgId(String orgId){
		this.orgId = orgId;
	}
	public void setOrgName(String orgName){
		this.orgName = orgName;
	}
	/**
	 * Records the member as a participant and makes it the owner only if its row ID differs from
	 * the current owner. The owner is updated in memory, the cache and the database. The cache is
	 * marked stale either way.
	 */
	public void setOwner(XingeChatMember member) {
		synchronized (mMembersLock) {
			DBChatParticipant participant = member
					.insertToDatabaseWithRoom(getData().getRoomId());
			if (participant != null) {
				if (participant.getID() != mRoomData.getOwnerID()) {
					mRoomData.setOwnerID(participant.getID());
					mMembers.put(participant.getID(), member);
					ImDbFacade.updateChatRoomOwner(mRoomData.getRoomId(),
                            participant.getID());
				}
			}
			mMemeberIsNotUpdated = true;
		}
	}

    /**
     * No-op when there is no room record. Otherwise the database is written before the in-memory
     * flag.
     */
    public void setReadonly(boolean readOnly) {

        if (mRoomData != null) {
            ImDbFacade.updateChatRoomReadOnly(mRoomData.getRoomId(), readOnly);
            mRoomData.setReadOnly(readOnly);
        }
	}
	/**
	 * Applies to the given room id, not necessarily this room's.
	 */
	public void setRoomAltYou(String rid,int isAltYou) {
		ImDbFacade.setRoomAltYou(rid, isAltYou);
	}

	/**
	 * The lower-cased pinyin spelling of the name is kept in memory for sorting and searching.
	 * Only the name is written through updateChatRoomName.
	 */
	public void setRoomName(String roomName) {
		mRoomData.setRoomName(roomName);
		mRoomData.setRoomNamePinyin(PinyinUtil.cn2Spell(roomName).toLowerCase());
		ImDbFacade.updateChatRoomName(getData().getRoomId(), roomName);
	}

    public void setRoomNamePinyin(String pinYin) {

        mRoomData.setRoomNamePinyin(pinYin);
        ImDbFacade.updateChatRoomPinYin(getData().getRoomId(), pinYin);

    }

	/**
	 * Nonzero makes getRoomName show the stored group name; 0 makes it return an empty string.
	 */
	public void setRoomNameShow(int hasName) {
		mRoomData.setHasName(hasName);
		ImDbFacade.updateChatRoomHasName(getData().getRoomId(), hasName);
	}

	/**
	 * A top status that is null or does not parse counts as 0, not pinned, and is left alone.
	 */
	public void updateTop() {
        String topstatus = ImDbFacade.queryTopStatus(getData().getRoomId());
        int status = 0;
        try {
            status = Integer.parseInt(topstatus);
        }catch (Exception e){
        }
        // A pinned room gets the current highest top value
        if (status > 0) {
            int topvalue = ImDbFacade.queryMaxTopValue();
            ImDbFacade.saveTop(getData().getRoomId(), topvalue);
        }
	}
}
