/*
 * Resolves fixed service rooms and delivers incoming or outgoing messages into chat rooms, through
 * one shared instance. Delivery first picks a room id: a bulletin's org id, a fixed group-send id,
 * the room id already stored for the message, or one made from the participant. Messages that need
 * saving are then stored in the room, audio may be downloaded into the file inbox, and the room's
 * last-message pointer is updated. Listeners are notified last. deliverMessageToRoom runs this
 * work on one background thread, while DeliverMessageToRoomExtra runs it on the caller's thread.
 */
package com.ixlerix.connect.chat;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ixlerix.connect.connect.SingleUserChat;
import com.ixlerix.connect.database.DBChatMessage;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XingeSUC extends XingeChat implements SingleUserChat {
	/**
	 * Created on the first getInstance call and reused afterwards. The constructor is
	 * package-private, so other code obtains the object through getInstance.
	 */
	private static XingeSUC _sharedInstance = null;

	/**
	 * A single-thread executor runs queued delivery tasks one after another, in submission order.
	 */
	private ExecutorService dbOperationExecutor;

	XingeSUC() {
		super();
		dbOperationExecutor = Executors.newSingleThreadExecutor();
	}

	public static XingeSUC getInstance() {
		if (_sharedInstance == null) {
			_sharedInstance = new XingeSUC();
		}

		return _sharedInstance;
	}

	@Override
	public XingeChatRoom getxingeTeamRoom() {
		// The service rooms are looked up by fixed member ids through getChatRoom, so each call
		// resolves the same room for that id.
		XingeChatMember member = new XingeChatMember("feedback.ixlerix.com");
		XingeChatRoom room = getChatRoom(member);
		return room;
	}

	public XingeChatRoom getMyComputerRoom() {
		XingeChatMember member = new XingeChatMember("assistant.ixlerix.com");
		XingeChatRoom room = getChatRoom(member);
		return room;
	}

	public XingeChatRoom getGroupSendRoom() {
		XingeChatMember member = new XingeChatMember(
				"assistant.xinge.com.group_send");

		XingeChatRoom room = getChatRoom(member);
		return room;
	}

	/**
	 * Turns the inbox and inbox/name into canonical paths and accepts only a target strictly below
	 * the inbox. For example, with inbox /data/inbox, "a.amr" gives /data/inbox/a.amr and passes,
	 * while "../b" gives /data/b and fails. An IOException also counts as outside.
	 */
	private static boolean isInsideFileInbox(String name) {
		File inbox = FileManager.getInstance().getFileInbox();
		try {
			String base = new File(String.valueOf(inbox)).getCanonicalPath();
			String target = new File(inbox + "/" + name).getCanonicalPath();
			// The separator is appended before the prefix test so that a sibling such as
			// /data/inbox2 does not match /data/inbox.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void removeChatMessage(String messageId) {
		Preconditions.checkNotNull(messageId, "messageId should not be null");
		// A new context is made for each removal. A null messageId throws NullPointerException
		// before it is reached.
		ManagedObjectContext context = new ManagedObjectContext();
		context.deleteChatMessage(messageId);
	}

	public void deliverMessageToRoom(XingeMessage message,
			XingeMessage.MessageStatus status, Runnable operationFishied) {
		Preconditions.checkNotNull(message, "Message cannot be null");
        // The task is final so the anonymous wrapper below can capture it. Its fields are set
        // before submission and are not changed afterwards.
        final DeliverMessageToRoom executor = new DeliverMessageToRoom();
		executor.message = message;
		executor.status = status;
		executor.operationFinished = operationFishied;
		// execute on a shut-down executor throws RejectedExecutionException, so a fresh
		// single-thread executor replaces it first.
		if (dbOperationExecutor.isShutdown()) {
			dbOperationExecutor = Executors.newSingleThreadExecutor();
		}
		Logger.d(".dbOperationExecutor.submit(executor) ......... ");

		// Returns at once. Any failure inside the task is logged on the background thread.
		dbOperationExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					executor.run();
				} catch (RuntimeException e) {
					Logger.e("Delivering message to room failed: " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Delivers the message to its room on the calling thread.
	 */
	public void DeliverMessageToRoomExtra(final XingeMessage message,
			XingeMessage.MessageStatus status, Runnable operationFinished) {
		// A null message throws NullPointerException here, before any room or database work.
		Logger.d("HW_SEND_SPEED 7");
		TestUtils.record(message.getMessageId(), "xingeSUC:Start to delivering message to room");
		Logger.d("Task for delivering messgae to room...");
		XingeChatMember member = message.getParticipant();

		// Without a participant the message is only logged. Nothing is stored, no listener is
		// notified and operationFinished is not run.
		if (member == null) {
			Logger.e("NO PARTICIPANT in chat room" + message.toXML());
		} else {
			Logger.d("HW_SEND_SPEED 8");
            String roomId;
            String bulletinRoomName = "";
            MessageElementFactory.MessageBulletin messageBulletin = (MessageElementFactory.MessageBulletin) message.getMessageElement(MessageElementType.BULLETIN);
            MessageElementFactory.MessageGroupSend messageGroupSend = (MessageElementFactory.MessageGroupSend) message.getMessageElement(MessageElementType.GROUP_SEND);
            // The room id is chosen in fixed order: bulletin, then group send, then stored room
            // id, then makeRoomId. A bulletin with orgName "Sales" also yields the room name
            // "公告(Sales)".
            if(messageBulletin != null) {
                roomId = messageBulletin.orgId;
                if(!Strings.isNullOrEmpty(messageBulletin.orgName)){
                	StringBuffer sb = new StringBuffer();
                	sb.append("公告(");
                	sb.append(messageBulletin.orgName);
                	Logger.d("HW_Bulletin messageBulletin.orgName = " + messageBulletin.orgName);
                	sb.append(")");
                	bulletinRoomName = sb.toString();
                }
            } else if(messageGroupSend != null) {
                roomId = "assistant.xinge.com(GROUP_SEND)";
            } else {
				String originalRoomId = "";
				// A message already in the database keeps its stored room id, so delivering it
				// again leaves it in the same room instead of one made from the participant.
				DBChatMessage dbChatMessage = message.managedContext.messageWithId(message.getMessageId(), false);
				if(dbChatMessage != null) {
				    originalRoomId = dbChatMessage.getRoomId();
				    Logger.d("originalRoomId is:" + originalRoomId);
				}
				if(Strings.isNullOrEmpty(originalRoomId)) {
                    roomId = makeRoomId(member);
				} else {
					roomId = originalRoomId;
				}
            }
            Logger.d("roomId is:" + roomId);

			Logger.d("HW_SEND_SPEED 9");
			// Messages that need not become the room's last message are only announced to
			// listeners. They are not inserted, and operationFinished is not called for them.
			if (!message.needSaveAsLastMessage()) {
				getInstance().fireMessageComing(roomId, message);
			} else {
				Logger.d("HW_SEND_SPEED 10");
                XingeChatRoom room;
                // Bulletin rooms are keyed by org id, and other rooms by participant.
                if(messageBulletin != null) {
                    room = getInstance().getBulletinRoom(roomId);
                } else {
                    room = getInstance().getChatRoom(member);
                }
                Logger.d("HW_SEND_SPEED 11");
				// The room id is set on the message data before insertToDatabase, so the stored
				// row carries the id chosen above.
				message.getData().setRoomId(roomId);
				Logger.d("HW_SEND_SPEED 12");
				// The room is named before the message is inserted, and only when the bulletin
				// supplied an orgName.
				if(!Strings.isNullOrEmpty(bulletinRoomName)){//如果有orgName,先初始化为orgName
					Logger.d("HW_SET_ROOMNAME 777 = ");
					room.setRoomName(bulletinRoomName);
				}
				Logger.d("HW_SEND_SPEED 13");
				Logger.d("adapter tagid: message.getMessageId() = "
						+ message.getMessageId() + " status = " + status);
				message.insertToDatabase(room, status);
				Logger.d("HW_SEND_SPEED 14");
				// Only audio messages are downloaded, and only when the embedded file name
				// resolves to a path inside the file inbox.
				if (XingeMessage.MessageContentType.audio.equals(message.contentType)) {
					MessageElementFactory.EmbeddedFile embeddedFile = message.getEmbeddedFile();
					if(embeddedFile != null && isInsideFileInbox(embeddedFile.name)){
						final File audioSandBoxPath = FileManager.getInstance().getFileInbox();
						try {
							// downloadAsync is given a listener, so the local path is recorded
							// later in transferFinished and not on this thread. A malformed URL is
							// printed and delivery still goes on.
							FileDownload.downloadAsync(
									new URI(embeddedFile.url.trim()), audioSandBoxPath
											+ "/" + embeddedFile.name,
									new ProgressListener() {
										@Override
										public void transferred(long l) {
										}
										@Override
										public void transferStarted(
												String localFile, long length) {
										}

										@Override
										public void transferFinished(int code,
												String remoteFile,
												String localFile,
												String version, String expire) {
											// The message id captured from the enclosing call
											// links the downloaded local file back to the stored
											// message.
											if (message.getMessageId() != null) {
												Logger.d("HW_SOUND3 message.getMessageId() = "+message.getMessageId());
												Logger.d("HW_SOUND3 localPath = "+localFile);
												XingeMessage
														.updatePathForImageDirectly(
																message.getMessageId(),
																localFile);
											}
										}

										@Override
										public void transferFailed(
												int errorCode, String localFile) {
											// A failed download is only logged. The stored message
											// is not given a local path.
											Logger.e("HW_SOUND3 code ="+errorCode);
										}
									});
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			    Logger.d("HW_SOUND3 insertToDatabase ");
				String messageId = message.getMessageId();
				// This synchronous path uses the two-argument update. The queued task below passes
				// an extra "ext" argument.
				ManagedObjectFactory.ChatRoom.directUpdateLastMessage(
						roomId, messageId);

				// Listeners are told only after the insert and the last-message update.
				getInstance().fireMessageComing(roomId, message);

				// The callback runs on the thread that did the delivery: the caller's thread here,
				// or the executor thread for queued tasks.
				if (operationFinished != null) {
					operationFinished.run();
				}

		        TestUtils.record(message.getMessageId(), "xingeSUC:Finish to delivering message to room");
			}
		}
	}

	/**
	 * An inner, non-static class, so run can call makeRoomId on the enclosing instance.
	 * deliverMessageToRoom sets all three fields before queueing. Its steps match
	 * DeliverMessageToRoomExtra, except that it goes through XingeSUC.getInstance() and passes
	 * "ext" when updating the last message.
	 */
	class DeliverMessageToRoom implements Runnable {
		XingeMessage.MessageStatus status;
		XingeMessage message;
		Runnable operationFinished;

		@Override
		public void run() {
			Logger.d("HW_SEND_SPEED 7");
			TestUtils.record(message.getMessageId(), "xingeSUC:Start to delivering message to room");
			Logger.d("Task for delivering messgae to room...");
			XingeChatMember member = message.getParticipant();

			// As on the synchronous path, a missing participant ends the task after logging, and
			// operationFinished is skipped.
			if (member == null) {
				Logger.e("NO PARTICIPANT in chat room" + message.toXML());
			}  else {
				Logger.d("HW_SEND_SPEED 8");
                String roomId;
                String bulletinRoomName = "";
                MessageElementFactory.MessageBulletin messageBulletin = (MessageElementFactory.MessageBulletin) message.getMessageElement(MessageElementType.BULLETIN);
                MessageElementFactory.MessageGroupSend messageGroupSend = (MessageElementFactory.MessageGroupSend) message.getMessageElement(MessageElementType.GROUP_SEND);
                // Same priority as above: bulletin org id, fixed group-send id, stored room id,
                // then makeRoomId.
                if(messageBulletin != null) {
                    roomId = messageBulletin.orgId;
                    if(!Strings.isNullOrEmpty(messageBulletin.orgName)){
                    	StringBuffer sb = new StringBuffer();
                    	sb.append("公告(");
                    	sb.append(messageBulletin.orgName);
                    	Logger.d("HW_Bulletin messageBulletin.orgName = " + messageBulletin.orgName);
                    	sb.append(")");
                    	bulletinRoomName = sb.toString();
                    }
                } else if(messageGroupSend != null) {
                    roomId = "assistant.xinge.com(GROUP_SEND)";
                } else {
    				String originalRoomId = "";
    				DBChatMessage dbChatMessage = message.managedContext.messageWithId(message.getMessageId(), false);
    				if(dbChatMessage != null) {
    				    originalRoomId = dbChatMessage.getRoomId();
    				    Logger.d("originalRoomId is:" + originalRoomId);
    				}
    				if(Strings.isNullOrEmpty(originalRoomId)) {
                        roomId = makeRoomId(member);
    				} else {
    					roomId = originalRoomId;
    				}
                }
                Logger.d("roomId is:" + roomId);

				Logger.d("HW_SEND_SPEED 9");
				// Unsaved messages are only announced, with no insert and no completion callback.
				if (!message.needSaveAsLastMessage()) {
					XingeSUC.getInstance().fireMessageComing(roomId, message);
				} else {
					Logger.d("HW_SEND_SPEED 10");
                    XingeChatRoom room;
                    if(messageBulletin != null) {
                        room = XingeSUC.getInstance().getBulletinRoom(roomId);
                    } else {
                        room = XingeSUC.getInstance().getChatRoom(member);
                    }
                    Logger.d("HW_SEND_SPEED 11");
					message.getData().setRoomId(roomId);
					Logger.d("HW_SEND_SPEED 12");
					if(!Strings.isNullOrEmpty(bulletinRoomName)){//如果有orgName,先初始化为orgName
						Logger.d("HW_SET_ROOMNAME 777 = ");
						room.setRoomName(bulletinRoomName);	
					}
					Logger.d("HW_SEND_SPEED 13");
					Logger.d("adapter tagid: message.getMessageId() = "
							+ message.getMessageId() + " status = " + status);	
					// The insert runs on the executor thread, so queued messages are stored in the
					// order they were submitted.
					message.insertToDatabase(room, status);
					Logger.d("HW_SEND_SPEED 14");
					 if (XingeMessage.MessageContentType.audio.equals(message.contentType)) {
						 MessageElementFactory.EmbeddedFile embeddedFile = message.getEmbeddedFile();
						 // The same inbox check guards the audio download on this path.
						 if(embeddedFile != null && isInsideFileInbox(embeddedFile.name)){
							 final File audioSandBoxPath = FileManager.getInstance().getFileInbox();
		 					try {
		 						FileDownload.downloadAsync(
		 								new URI(embeddedFile.url.trim()), audioSandBoxPath
		 										+ "/" + embeddedFile.name,
		 								new ProgressListener() {
		 									@Override
		 									public void transferred(long l) {
		 									}
		 									@Override
		 									public void transferStarted(
		 											String localFile, long length) {
		 									}

		 									@Override
		 									public void transferFinished(int code,
		 											String remoteFile,
		 											String localFile,
		 											String version, String expire) {
		 										if (message.getMessageId() != null) {
		 											Logger.d("HW_SOUND3 message.getMessageId() = "+message.getMessageId());
		 											Logger.d("HW_SOUND3 localPath = "+localFile);
		 											XingeMessage
		 													.updatePathForImageDirectly(
		 															message.getMessageId(),
		 															localFile);
		 										}
		 									}

		 									@Override
		 									public void transferFailed(
		 											int errorCode, String localFile) {
		 										Logger.e("HW_SOUND3 code ="+errorCode);
		 									}
		 								});
		 					} catch (URISyntaxException e) {
		 						e.printStackTrace();
		 					}
						 }
	
						}
				    Logger.d("HW_SOUND3 insertToDatabase ");  
					String messageId = message.getMessageId();
					// This variant passes "ext" as a third argument. It is the only step that
					// differs from the synchronous path.
					ManagedObjectFactory.ChatRoom.directUpdateLastMessage(
							roomId, messageId, "ext");
					
					XingeSUC.getInstance().fireMessageComing(roomId, message);

					// Runs on the executor thread, after listeners have been notified.
					if (operationFinished != null) {
						operationFinished.run();
					}

			        TestUtils.record(message.getMessageId(), "xingeSUC:Finish to delivering message to room");
				}
			}
		} // end of void run

	} // end of class DeliverMessageToRoom
}
