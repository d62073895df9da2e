/*
 * Implements group chat rooms on top of the shared channel. It builds and sends group IQ requests
 * (create, list rooms, list members, room index and info, apply, member registration info) and
 * group control messages (invite, leave, rename). It turns server replies and incoming group
 * messages into local XingeChatRoom records and stored messages. Incoming messages go either
 * through deliverMessageToRoom, which queues a DeliverMessageToRoomExecutor on one worker thread,
 * or through DeliverMessageToRoomExecutorExtra on the caller's thread; both apply alerts, renames,
 * joins and leaves before storing the message and notifying listeners. Room listeners are kept
 * here by room id and called on the main thread, while message listeners and room creation are
 * handled by XingeSUC.
 */
package com.ixlerix.connect.chat;

import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.R;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.XingePacketError;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.channel.packet.muc.ApplySelfToRoomRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatMemberRegisterInfoRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomIndexRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomInfoRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomMemberRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomMemberResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomQueryRequest;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomQueryResponse;
import com.ixlerix.connect.channel.packet.muc.GroupCreateRequest;
import com.ixlerix.connect.connect.MultipleUserChat;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.XingeIQCallback;
import com.ixlerix.connect.database.DBChatRoom;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeDatabase;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.listener.IMessageListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Shared group-chat facade. Room data lives in the database and in XingeSUC; this object itself
 * holds only the room-listener map and the delivery executor.
 */
public class XingeMUC extends XingeChat implements MultipleUserChat{
	
	/**
	 * Created on the first getInstance() call and returned unchanged by every later call.
	 */
	private static XingeMUC _sharedInstance = null;
	
	/**
	 * Maps a room id to its listeners. The null key holds the listeners added through
	 * addChatRoomListListener. Adding and removing are synchronized on this instance, while the
	 * fire methods read the map from the main thread.
	 */
	private Map<String, Set<ChatRoomListener>> chatRoomListeners = Maps.newHashMap();
	
	/**
	 * One worker thread, so messages queued by deliverMessageToRoom are processed one at a time in
	 * the order they were submitted.
	 */
	private ExecutorService dbOpExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Do NOT allow create instance individually.
	 */
	XingeMUC() {}
	
	/**
	 * Get the shared instance of XingeMUC
	 * 
	 * @return The shared instance of XingeMUC
	 */
	public static XingeMUC getInstance() {
		
		if(_sharedInstance == null) {
			
			_sharedInstance = new XingeMUC();
		}
		
		return _sharedInstance;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int createRoom(final Set<XingeChatMember> members, final String subject) {
		Logger.d("HW_SET_ROOMNAME 333 (6) subject = ");
		// Delegates with no callback, so the caller learns only the send result code and no local
		// room is created on success.
		return createRoom(members, subject, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int createRoom(final Set<XingeChatMember> members, final String subject, final Callback callback) {
		Logger.d("HW_SET_ROOMNAME 333 (3) subject = ");
		// Passes null for deleted members, extra org contacts and org group ids, so only the
		// members and the subject are used.
		return createRoom(members, null, null, subject, null, callback);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int createRoom(final Set<XingeChatMember> members, final String subject,final Map<String, Integer> orgIdContactGroupId, final Callback callback) {
		Logger.d("HW_SET_ROOMNAME 333 (4) subject = ");
		// In the full overload, the org group ids feed both the request's group name and its
		// full-group entries.
		return createRoom(members, null, null, subject, orgIdContactGroupId, callback);
	}
	
	@Override
	public int createRoom(final Set<XingeChatMember> members, final String subject,
			final Set<Map<String, Integer>> orgContactIds, final Callback callback) {
		Logger.d("HW_SET_ROOMNAME 333 (5) subject = ");
			// Here the set of org contact maps is sent as extra members, with no deleted members
			// and no org group ids.
			return createRoom(members, null, orgContactIds, subject, null, callback);
	}
	/**
	 * Builds one GroupCreateRequest from all the inputs and sends it. The result is the channel's
	 * send code, NETWORK_NOT_AVAILABLE when the user connection is not valid, or UNKNOWN when
	 * XingeService has no channel. In the last case no callback is called. The local room is built
	 * only after the server replies, and only when a callback was given.
	 */
	@Override
	public int createRoom(final Set<XingeChatMember> members,final Set<XingeChatMember> memberDeleted, final Set<Map<String,Integer>> orgContactIds, final String subject,final Map<String, Integer> orgIdContactGroupId, final Callback callback) {
		
		final XingeChannel channel = XingeService.getChannel();
		int result = XingeError.UNKNOWN.code();
		if (channel != null) {
			if(!channel.isValidUserConnection()) {
				if(callback != null) {
					callback.error(XingeError.NETWORK_NOT_AVAILABLE, "Create Room");
				}
				Logger.i("create MUC error ....NetWork error..");
				result = XingeError.NETWORK_NOT_AVAILABLE.code();
			} else {
				String orgGroupName = "";
				// The group name is the values joined with no separator, in the map's iteration
				// order; for example, values 12 and 7 give "127" or "712". A null or empty map
				// leaves the name as "".
				if (orgIdContactGroupId != null && !orgIdContactGroupId.isEmpty()) {
					for(String key : orgIdContactGroupId.keySet()) {
						orgGroupName+=String.valueOf(orgIdContactGroupId.get(key));
					}
				}
				final GroupCreateRequest request = new GroupCreateRequest(orgGroupName);
				// An empty subject is sent to the server; the given subject is applied only to the
				// local room after the server completes.
				request.setSubject("");
				if (members != null) {
					for (XingeChatMember m : members) {
						request.addMember(m);
					}
				}
				// Deleted members go in as sub-members, and after success they are also removed
				// from the local room.
				if(memberDeleted!=null){
					for(XingeChatMember m:memberDeleted){
						request.addSubMember(m);
					}
				}
				
				if (orgIdContactGroupId != null) {
					for (String key : orgIdContactGroupId.keySet()) {
						Logger.i("key =" + key + " value is " + String.valueOf(orgIdContactGroupId.get(key)));
						request.addFullGroupInfo(key, orgIdContactGroupId.get(key));
					}
				}
				
				if (orgContactIds != null) {
					for (Map<String, Integer> orgContactId : orgContactIds) {
						request.addExtraMember(orgContactId);
					}
				}
				
				// sendIQ returns at once with a code; the callbacks below run later, when the
				// server answers.
				result =channel.sendIQ(request, new XingeIQCallback(){
	
					@Override
					public void complete(String packetId, XingeIQ xingeIQ){
						
						// Without a callback, a successful reply leaves no local room behind.
						if(callback != null) {
							
							// The database work runs on a new plain thread rather than inside the
							// IQ callback, so callback.complete is called from that thread and not
							// from the main thread.
							Thread t = new Thread(new Runnable() {
	                            
	                            @Override
	                            public void run() {
	                                
	                                Logger.d("HW_SET_ROOMNAME 333 (2) subject = ");
	                                // The group id is read from the request only after the server
	                                // has answered. createChatRoomNow stores the room, sets its
	                                // name and pinyin, and marks the name as not shown for GROUP
	                                // rooms.
	                                XingeChatRoom room = createChatRoomNow(request.getGroupId(), subject);
	                                room.setOwner(XingeChatMember.getCurrentUserAsMember());
	                                
	                                if(members != null) {
	                                    // All members are added through one context that is saved
	                                    // once, and then this room's listeners are told on the
	                                    // main thread.
	                                    ManagedObjectContext moc = new ManagedObjectContext();
	                                    room.addMembers(moc, members);
	                                    moc.saveContext();
	                                    XingeMUC.getInstance().fireChatRoomMemberChanged(request.getGroupId());
	                                }
	                                if(memberDeleted!=null){
	                                    for(XingeChatMember m:memberDeleted){
	                                        room.removeMember(m);
	                                    }
	                                }
	                                
	                                // Receives the group id only after members are stored and
	                                // deleted members are removed.
	                                callback.complete(request.getGroupId());
	                            }
	                        });
	                        t.start();
						}
					}
	
					@Override
					public void error(XingeIQ xingeIQ) {
						
						XingePacketError packetError = xingeIQ.getPacketError();
						// Drops any local room under the request's group id before the error is
						// passed on.
						removeChatRoom(request.getGroupId());
						if(callback != null) {
							callback.error(packetError.getXingeError(), packetError.getMessage());
						}
					}     
				});
			}	
		}
		
		return result;
	}
	
	/**
	 * leave current chat room
	 */
	@Override
	public void leaveRoom(String groupId) {
		Logger.d("------------ leave room groupid = " + groupId);
		// A local change only: the room is removed and its listeners are told, and nothing is sent
		// to the server. Compare leaveRoom(roomId, jid).
		removeChatRoom(groupId);
		XingeMUC.getInstance().fireChatRoomMemberChanged(groupId);
	}
	
	/**
	 * 通过mucservice和信鸽号查询群成员的注册信息
	 */
	@Override
	public int queryGroupChatMemberRegisterInfo(String mucservice,String xingeid,XingeIQCallback callback){
		
        // The reply goes straight to the caller's callback, and no local state changes.
        GroupChatMemberRegisterInfoRequest request = new GroupChatMemberRegisterInfoRequest();
        request.setTo(mucservice);
        request.setWho(xingeid);
        return XingeService.getChannel().sendIQ(request, callback);
	}
	/**
	 * 通过群组号查询群组的索引信息
	 */
	@Override
	public int queryChatRoomIndex(String xingeGroupId,XingeIQCallback callback){
		
        GroupChatRoomIndexRequest request = new GroupChatRoomIndexRequest();
        request.setGroupId(xingeGroupId);
        // This wrapper only adds logging. callback must be non-null, because the wrapper calls it
        // unguarded when the reply arrives.
        return XingeService.getChannel().sendIQ(request, new XingeIQCallback() {
            
            @Override
            public void error(XingeIQ xingeIQ) {
                Logger.e("get roomIndex info error..." + xingeIQ.getPacketError().getMessage());
                callback.error(xingeIQ);
            }
            
            @Override
            public void complete(String packetId, XingeIQ xingeIQ) {
                Logger.i("get roomIndex info complete....");
                callback.complete(packetId, xingeIQ);
            }
        });
	}
	
	/**
	 * 通过mucservice、 获取群组的信息
	 */
	public int queryChatRoomInfo(String mucservice,XingeIQCallback callback){
        // -1 means nothing was sent because mucservice was null or empty; otherwise the value is
        // the channel's send code.
        int result = -1;
        if (!Strings.isNullOrEmpty(mucservice)) {
            GroupChatRoomInfoRequest request = new GroupChatRoomInfoRequest();
            request.setTo(mucservice);
            result = XingeService.getChannel().sendIQ(request, new XingeIQCallback() {
                
                @Override
                public void error(XingeIQ xingeIQ) {
                    Logger.e("get room info error..." + xingeIQ.getPacketError().getMessage());
                    callback.error(xingeIQ);
                }
                
                @Override
                public void complete(String packetId, XingeIQ xingeIQ) {
                    Logger.i("get room info complete....");
                    callback.complete(packetId, xingeIQ);
                }
            });
        }
        return result;
	}
	
	/**
	 * 查询群成员，更新本地聊天室的成员和名称，需要时插入成员加入的提示消息
	 */
	public int queryChatRoomMembersByGroupService(final XingeMessage message, String mucService, final String defaultName,
			final XingeChatGroup group, boolean showMemberJoinedMessage, boolean isCreate, final XingeIQCallback callback) {

		// Asks the room service for its members and then syncs the local room. Members missing
		// from the reply get participant status 0, the reply's members are stored, an optional
		// joined notice is built, and the room name is set from the group subject or from member
		// names.
		GroupChatRoomMemberRequest request = new GroupChatRoomMemberRequest();
		request.setTo(mucService);
		// The name part parsed from the service address is the key used to find the local room.
		final String roomId = XingeStringUtils.parseName(mucService);
		return XingeService.getChannel().sendIQ(request, new XingeIQCallback() {

			@Override
			public void error(XingeIQ xingeIQ) {
				Logger.i("error message +");
				if (callback != null) {
					callback.error(xingeIQ);
				}
			}

			@Override
			public void complete(String packetId, XingeIQ xingeIQ) {
				Logger.i("....GroupChatRoomMemberRequest");
				XingeChatRoom room = null;
				// Any other reply type skips the sync but still reaches the caller's complete.
				if (xingeIQ instanceof GroupChatRoomMemberResponse) {
					room = XingeMUC.this.getChatRoom(roomId);
					Logger.d("chatRoom =  : " + room + " groupid = " + roomId);
					if (room == null) {
						Logger.d("Create chat room : " + roomId);
						// createChatRoom goes through the get-or-create in XingeSUC; group must be
						// non-null here and again below, where its subject is read.
						room = XingeMUC.getInstance().createChatRoom(group);
					}
					// The service address comes from the group only when the room has none yet, so
					// an existing address is kept.
					if(TextUtils.isEmpty(room.getMucService())) {
					
						Logger.i("xingeChatGroup.getChatRoomService()="+group.getChatRoomService());
						room.setMucService(group.getChatRoomService());
					}
					Set<XingeChatMember> members = ((GroupChatRoomMemberResponse)xingeIQ).getMembers();
					
					//处理被T的人
					List<XingeChatMember> oriMembers = room.getMembers();
					// Compares every local member with every reply member by bare jid. A local
					// member with no match has its participant status set to 0 through
					// ManagedObjectFactory; it is not removed from the room here.
					for (XingeChatMember oriMember : oriMembers) {
						boolean needDelete = true;
						for (XingeChatMember newMember : members) {
							if(newMember.mBareJid.equals(oriMember.mBareJid)){
								needDelete = false;
							}
						}
						if(needDelete){
						    Logger.d("GROUP_LEFT HW_Delete "+oriMember.mBareJid);
							ManagedObjectFactory.ChatParticipant.updateStatusForChatParticipant(oriMember.mBareJid, 0);
						}
					}
					
					String str = "";
					
					// The notice is built from three parts: the owner's name (empty when the
					// current user owns the room), up to two other member names, and the sender
					// taken from the message's GROUP_FROM element.
					if(showMemberJoinedMessage) {
						Logger.i("control message ......");
						String owner = null;
						StringBuffer buf = new StringBuffer();
						int size = 0;
						boolean seted = false;
					
						String senderJid = null;
						MessageElementFactory.GroupFrom from = (MessageElementFactory.GroupFrom) message.getMessageElement(MessageElementType.GROUP_FROM);
						if (from != null) {
							senderJid = from.sender;
							Logger.d("HW_INVITE senderJid = " + senderJid);
						}
						
						// message must be non-null on this path, since an element is read from it
						// above. senderJid stays null when there is no GROUP_FROM element.
						XingeChatMember sender = new XingeChatMember(senderJid);
											
						String roomid = room.getData().getRoomId();
						// Example: after the owner come qualifying members A, B, C and D. size
						// goes 0→1 and A is appended. Then 1→2, with the "、" separator and B
						// appended. At size 2, "..." is appended and seted is set, giving others
						// "A、B..." with size 3. Members whose name is null or equals defaultName,
						// and the current user, are not counted.
						for(XingeChatMember member : members) {
							if(member.isOwner()) {
								if(member.isCurrentXingeUser()) {
									owner = "";
								} else {
									owner = member.getDisplayName(roomid);
								}
							} else if(!seted) {
								String iner = member.getDisplayName(roomid);
								if(!member.isCurrentXingeUser()) {
									if(iner != null && !iner.equals(defaultName)) {
										
										if(size < 2) {
											if(size == 1) {
												buf.append("、");
											}
											buf.append(member.getDisplayName(roomid));
														
										} else if(size == 2) {
											buf.append("...");
											seted = true;
										}
										size++;
									}
								}
							}
						}
						
						String others = buf.toString();
						
						// owner is empty both when the current user owns the room and when no
						// member is the owner. In that case isCreate selects you_invite_others;
						// otherwise a notice is made only if the sender's display name is
						// non-empty.
						if(Strings.isNullOrEmpty(owner)) {
							if(isCreate) {
								str = String.format(XingeService.getInstance().getString(R.string.you_invite_others), others);
							} else {
								String displayname = sender.getDisplayName(roomid);
								if(!Strings.isNullOrEmpty(displayname)) {
									if(!Strings.isNullOrEmpty(owner)) {
										if(size < 2) {
											others += "、" + owner;
										}
									}
									str = String.format(XingeService.getInstance().getString(R.string.other_invite_you_include_others), displayname, others);
								}
							}
						} else {
							// When another member owns the room, the create case uses
							// other_invite_you with defaultName if given, else the owner's name.
							// The join case appends the owner when fewer than two names were
							// listed, so "A" becomes "A、Owner".
							if(isCreate) {
								if(!Strings.isNullOrEmpty(defaultName)) {
									str = String.format(XingeService.getInstance().getString(R.string.other_invite_you), defaultName, others);
								} else {
									str = String.format(XingeService.getInstance().getString(R.string.other_invite_you), owner, others);
								}
							} else {
								String displayname = sender.getDisplayName(roomid);
								if(!Strings.isNullOrEmpty(displayname)) {
									if(!Strings.isNullOrEmpty(owner)) {
										if(size < 2) {
											others += "、" + owner;
										}
									}
									str = String.format(XingeService.getInstance().getString(R.string.other_invite_you_include_others), displayname, others);
								}
							}
						}
						
						// On this path no member-changed event is fired, unlike the path without a
						// notice.
						if(members != null && members.size() > 0) {
							ManagedObjectContext moc = new ManagedObjectContext();
							room.addMembers(moc, members);
							moc.saveContext();
						}
						
						if(!Strings.isNullOrEmpty(str) && message != null) {
							//Here we use a join message to insert a control group message
							Logger.i("control message ..... body = " + str);
							// The notice is attached to the first member in the set's iteration
							// order, so this step needs a non-empty member set.
							message.insertJoinedMessageForMember(room, str, members.iterator().next());
						}
					} else {
						if(members != null && members.size() > 0) {
							ManagedObjectContext moc = new ManagedObjectContext();
							room.addMembers(moc, members);
							moc.saveContext();
							XingeMUC.getInstance().fireChatRoomMemberChanged(room.getData().getRoomId());
						}
					}
	
					// A non-empty group subject becomes the name and is marked shown (1).
					// Otherwise a name is built from members and marked not shown (0).
					String additionalName = group.getSubject();
					if (Strings.isNullOrEmpty(additionalName)) {
					
						int memberSize = members.size();
						Logger.d("HW_SET_ROOMNAME size = " + memberSize);
	
						// At most 8 members are looked at, and the current user counts toward the
						// 8 without being written. With members Me, A and B, the buffer becomes
						// "A,B," and then "A,B...".
						int height = 8;
						StringBuffer buf = new StringBuffer();
						Iterator<XingeChatMember> entrys = members.iterator();
					
						int len = 0;
						String currentName = DBSetting.get("com.ixlerix.user.current.user");
						while(len < height && len < memberSize && entrys.hasNext()) {
							XingeChatMember member = entrys.next();
							String name = member.getDisplayName(roomId);
							String jid = member.getJid();
						
							// When the stored current-user setting is null, no name is appended
							// and the room name ends up empty.
							if(currentName != null && !currentName.equals(jid)) {
								buf.append(name);
								buf.append(",");
							}
							len++;
						}
						
						// Swaps the trailing comma for "...", even when fewer than 8 names were
						// listed. An empty buffer gives an empty name.
						if(buf.length() > 1) {
							buf.deleteCharAt(buf.length() - 1);
							buf.append("...");
						}
						additionalName = buf.toString();
						Logger.d("HW_SET_ROOMNAME roomName = " + additionalName);
						room.setRoomNameShow(0);
					} else {
						room.setRoomNameShow(1);
					}
					
					Logger.d("HW_SET_ROOMNAME 111 = " + additionalName);
					room.setRoomName(additionalName);
					
				} 
				// Called for every reply; when the reply is a member response, the sync above runs
				// first.
				if (callback != null) {
					callback.complete(packetId, xingeIQ);
				}
			}
		});
	}
	
	public int queryChatRoomMembersByGroupService(String mucService, final XingeChatGroup group) {
		// Syncs without a notice. message, defaultName and callback are null, and the notice path
		// would need message.
		return queryChatRoomMembersByGroupService(null, mucService, null, group, false, false, null);
	}

	/**
	 * 查询群组以及成员
	 */
	public int queryGroupChatRoomAndMember() {
		// Fetches the user's room list. Then, on a background thread, it creates or refreshes each
		// local room and sends one member request per room. Presence is sent at once when there
		// are no rooms; otherwise it is sent 10 seconds after the last member request.
		final XingeChannel connection = XingeService.getChannel();

		GroupChatRoomQueryRequest roomQuery = new GroupChatRoomQueryRequest();

		return connection.sendIQ(roomQuery, new XingeIQCallback() {

			@Override
			public void error(XingeIQ xingeIQ) {
				// A failed list request only logs, and no presence is sent from here.
				Logger.i("GroupChatRoomQuery request...");
			}

			@Override
			public void complete(String packetId, XingeIQ xingeIQ) {

				final XingeIQ iq = xingeIQ;
				// Dispatch long-running operation to background thread
				XingeExecutor.executeOnBackgroundThread(new Runnable() {

					// Implement the runnable for long-running operation
					public void run() {

						if (iq instanceof GroupChatRoomQueryResponse) {
							Logger.i("....GroupChatRoomQueryRequest complete");

							final List<XingeChatGroup> groups = ((GroupChatRoomQueryResponse) iq).getGroups();
							// With no rooms, presence goes out at once, but only while the user
							// connection is valid.
							if(groups == null || groups.isEmpty()) {
								if(connection.isValidUserConnection()) {
									XingePresence presence = new XingePresence();
									connection.sendPresence(presence);
								}
							} else {
								for(int i = 0; i < groups.size(); i++) {
									XingeChatGroup group = groups.get(i);
									XingeChatMember owner = group.getOwner();
									// Uses get-or-create in XingeSUC, so rooms already stored are
									// reused and refreshed with the owner, name and service.
									XingeChatRoom chatRoom = XingeMUC.getInstance().createChatRoom(group);
									if(owner != null) {
										chatRoom.setOwner(owner);
									}
									Logger.d("HW_SET_ROOMNAME 6666 = ");
									chatRoom.setRoomName(group.getSubject());
							
									if(TextUtils.isEmpty(chatRoom.getMucService())) {
										chatRoom.setMucService(group.getChatRoomService());
									}

									GroupChatRoomMemberRequest request = new GroupChatRoomMemberRequest();
									request.setGroupId(group.getGroupId());
									request.setTo(group.getChatRoomService());

									// Replies may arrive in any order. Each one sets
									// UserMembershipSynced to true, even when it is not a member
									// response.
									connection.sendIQ(request, new XingeIQCallback() {

										@Override
										public void error(XingeIQ xingeIQ) {
											Logger.i("error message +");
										}

										@Override
										public void complete(String packetId, XingeIQ xingeIQ) {
											Logger.i("....GroupChatRoomMemberRequest");
										if (xingeIQ instanceof GroupChatRoomMemberResponse) {
											// Replaces the group's member set with the server's
											// list and adds each member to the local room one by
											// one.
											group.members = ((GroupChatRoomMemberResponse) xingeIQ).getMembers();

											StringBuffer membersName = new StringBuffer();
											for (XingeChatMember uuid : group.members) {
												chatRoom.addMember(uuid);
												membersName.append(uuid.getName()).append(",");
											}

											if (membersName.length() > 0) {
											 	membersName.toString().substring(0, membersName.toString().length() - 1);
											}
										}
										XingeDatabase.User.UserMembershipSynced.set(true);
									 }
								});
								
									// Only the last loop pass schedules the presence. The 10000 ms
									// delay counts from when the last request was sent, not from
									// when replies arrive.
									if(i == (groups.size() - 1)) {
                		                XingeMainThread.postTaskOnDelay(new Runnable() {
                		                    
                		                    @Override
                		                    public void run() {
                		                        if(connection.isValidUserConnection()) {
                		                            XingePresence presence = new XingePresence();
                		                            connection.sendPresence(presence);
                		                        }
                		                    }
                		                }, 10000);
                                    }
								}
							}
						}
					}
				});
			}
		});
	}

	@Override
	public int queryGroupInfo(String groupId) {
		// Sends nothing and always returns 0.
		return 0;
	}
	@Override
	public int leaveRoom(String roomId, String jid) {
		
		// Returns ILLEGAL_STATE when the room is not stored locally. Unlike leaveRoom(groupId),
		// this sends a GROUP_LEFT element for jid to the room service and leaves local state
		// alone.
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null) {
		    
		    Logger.e("Chat room not exists");
		    return XingeError.ILLEGAL_STATE.code();
		}
		
		// The message carries only the GROUP_LEFT element and is addressed to the room's service
		// address, not to the room id.
		XingeMessage message = XingeMessage.newOutgoingMessageWithOutStore();
		message.setTo(room.getMucService());
		
		MessageElementFactory.GroupLeft left = new MessageElementFactory.GroupLeft();
		left.jid = jid;
		message.addMessageElement(left);
		
		return sendXingeMessage(message);
	}
	
	@Override
	public int applySelfToRoom(String chatRoomJid, ProfileBean currentProfileBean, final XingeIQCallback callback) {
        
        // The reply is passed through unchanged; callback may be null.
        ApplySelfToRoomRequest applySelfToRoomRequest = new ApplySelfToRoomRequest();
        applySelfToRoomRequest.setTo(chatRoomJid);
        applySelfToRoomRequest.setUser(currentProfileBean);
        
        return XingeService.getChannel().sendIQ(applySelfToRoomRequest, new XingeIQCallback() {
            
            @Override
            public void error(XingeIQ xingeIQ) {
                if(callback != null) {
                    callback.error(xingeIQ);
                }
            }
            
            @Override
            public void complete(String packetId, XingeIQ xingeIQ) {
                if(callback != null) {
                    callback.complete(packetId, xingeIQ);
                }
            }
        });
    }
	
	@Override
	public int inviteOtherToRoom(String roomId, String jid) {
		// The empty display name still goes through XML escaping and is sent as the source value.
		return inviteOtherToRoom(roomId, jid, "");
	}
	
	@Override
	public int inviteOtherToRoom(String roomId, String jid, String displayName) {
		
		// All three invite methods build the same invite element. They differ only in how the
		// target service is found and whether sourceValue is XML-escaped.
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null) {
			
			Logger.e("Chat room not exists");
			return XingeError.ILLEGAL_STATE.code();
		}
			
		XingeMessage message = XingeMessage.newOutgoingMessageWithOutStore();
		message.setTo(room.getMucService());
			
		MessageElementFactory.GroupCreateInvite invite = new MessageElementFactory.GroupCreateInvite();
		invite.reason = "Hi, I want to invite you to my chatroom!";
		invite.type = MessageElementFactory.GroupCreateType.invite;
		invite.jid = jid;
		// Smack's escapeForXML is applied to the display name before it goes into the element.
		invite.sourceValue = StringUtils.escapeForXML(displayName);
		message.addMessageElement(invite);
				
		return sendXingeMessage(message);
	}
	
	@Override
	public int inviteOtherToRoomByService(String mucservice, String jid, String displayName) {
		
		XingeMessage message = XingeMessage.newOutgoingMessageWithOutStore();
		// Needs no local room, because the service address is passed in directly.
		message.setTo(mucservice);
			
		MessageElementFactory.GroupCreateInvite invite = new MessageElementFactory.GroupCreateInvite();
		invite.reason = "Hi, I want to invite you to my chatroom!";
		invite.type = MessageElementFactory.GroupCreateType.invite;
		invite.jid = jid;
		invite.sourceValue = StringUtils.escapeForXML(displayName);
		message.addMessageElement(invite);
				
		return sendXingeMessage(message);
	}
	
	@Override
	public int inviteOtherToRoomFromOrganization(String roomId, String organizationName, String jid) {
		
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null) {
			
			Logger.e("Chat room not exists");
			return XingeError.ILLEGAL_STATE.code();
		}
			
		XingeMessage message = XingeMessage.newOutgoingMessageWithOutStore();
		message.setTo(room.getMucService());
			
		MessageElementFactory.GroupCreateInvite invite = new MessageElementFactory.GroupCreateInvite();
		invite.reason = "Hi, I want to invite you to my chatroom!";
		invite.type = MessageElementFactory.GroupCreateType.invite;
		invite.jid = jid;
		// The organization name is placed as given, without the XML escaping that the other two
		// invite methods apply.
		invite.sourceValue = organizationName;
		message.addMessageElement(invite);
				
		return sendXingeMessage(message);
	}
	
	@Override
	public int changeRoomName(String roomId, String name) {
		
		XingeChatRoom room = getChatRoom(roomId);
		if(room == null) {
			Logger.e("Chat room not exists");
			return XingeError.ILLEGAL_STATE.code();
		}
		// A rename is an ordinary groupchat message carrying the new subject, addressed to the
		// room service and tagged with roomId. The local name changes in the delivery path
		// whenever a delivered message's subject differs from the stored name.
		XingeMessage message = XingeMessage.newOutgoingMessage(roomId, XingeMessage.MessageType.groupchat);
		message.setPacketType(XingeMessage.MessageType.groupchat);
		message.setTo(room.getMucService());
        message.getData().setRoomId(roomId);
        message.setSubject(name);
        return sendXingeMessage(message);
	}
	
	public XingeChatRoom createChatRoom(XingeChatGroup group) {

		Logger.d("createChatRoom group.getCreatedOn() = " + group.getCreatedOn());
		
		// Finds or creates the GROUP room in XingeSUC with the group's creation time, then sets
		// the name, pinyin and service address from the group.
		XingeChatRoom room = XingeSUC.getInstance().getOrCreateRoom(group.getGroupId(), group.getCreatedOn(), XingeChatType.GROUP, null, false);
		String subject = group.getSubject();
		Logger.d("HW_SET_ROOMNAME 222 = ");
		room.setRoomName(subject);
		room.setRoomNamePinyin(PinyinUtil.cn2Spell(subject).toLowerCase(Locale.getDefault()));
		room.setMucService(group.getChatRoomService());
		return room;
	}
	
	public XingeChatRoom createChatRoomNow(String roomId, String roomName) {
		
		XingeChatRoom room = XingeSUC.getInstance().getOrCreateRoomNow(roomId, XingeChatType.GROUP, null, false);
		Logger.d("HW_SET_ROOMNAME 333 subject = " + roomName);
		room.setRoomName(roomName);
		// Only GROUP rooms are marked name-not-shown. A stored room of another type still takes
		// the new name but keeps its flag. Unlike createChatRoom, no service address is set here.
		if(room.getData().getType().equals(XingeChatType.GROUP)){
			room.setRoomNameShow(0);
		}
		room.setRoomNamePinyin(PinyinUtil.cn2Spell(roomName).toLowerCase(Locale.getDefault()));
		return room;
	}
	
	@Override
	public XingeChatRoom getMucChatRoom(String roomId) {
		
		// Reads the stored room without creating one (false) and returns null when none is stored.
		DBChatRoom dbchatRoom = (new ManagedObjectContext()).roomWithRoomId(roomId, false);
		
		XingeChatRoom room = null;
		if(dbchatRoom == null) {
			// Room not stored locally
		} else {
			// A found room is also marked "show" in the database, so this lookup has a side
			// effect.
			ManagedObjectFactory.ChatRoom.setRoomDisplayStatus(roomId, "show");
			room = makeRoom(dbchatRoom);
		}
		
		return room;
	}
	
	/**
	 * 在单线程执行器中把消息投递到聊天室并存入数据库
	 */
	public void deliverMessageToRoom(final XingeMessage message, final XingeMessage.MessageStatus status, final Runnable operationFinished) {
		
		// Fails on the calling thread, before anything is queued.
		Preconditions.checkNotNull(message, "Message cannot be null");
		
		Logger.d("HW_SEND_MUC_SPEED DeliverMessageToRoomExecutor 1111111111");
		final DeliverMessageToRoomExecutor operation = new DeliverMessageToRoomExecutor();
		operation.message = message;
		operation.status = status;
		operation.operationFinished = operationFinished;
		
		// A shut-down executor is replaced, so later deliveries still run, now on the new thread.
		if(dbOpExecutor.isShutdown()) {
			dbOpExecutor = Executors.newSingleThreadExecutor();
		}
		
		dbOpExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// A runtime failure while handling one message is logged here, and messages queued
				// later still run.
				try {
					operation.run();
				} catch (RuntimeException e) {
					Logger.e("Delivering message to room failed: " + e);
					e.printStackTrace();
				}
			}
		});
		
		Logger.d("HW_SEND_MUC_SPEED DeliverMessageToRoomExecutor 22222222222");
	}
	
	/**
	 * 在调用线程中直接把消息投递到聊天室并存入数据库
	 */
	public void DeliverMessageToRoomExecutorExtra(final XingeMessage message, final XingeMessage.MessageStatus status, final Runnable operationFinished) {
		// Runs the same steps as DeliverMessageToRoomExecutor.run, but synchronously on the
		// caller's thread. The last-message update here is written without the extra "ext"
		// argument.
		Logger.d("@@@ SEND_MUC_SPEED 12");
		
		TestUtils.record(message.getMessageId(), "xingeMUC: Start to delivering message to room");
		
		String id = message.getMessageId();
		String roomId = message.getData().getRoomId();
		String roomName = message.getSubject();
		Logger.d("@@@ --- messageId = " + id + " groupId = " + roomId + " subject = " + roomName);
		
		MessageElementFactory.GroupJoined groupJoined = (MessageElementFactory.GroupJoined) message.getMessageElement(MessageElementType.GROUP_JOINED);
		MessageElementFactory.GroupLeft groupLeft = (MessageElementFactory.GroupLeft) message.getMessageElement(MessageElementType.GROUP_LEFT);
		XingeChatRoom room = null;
		// A null roomId, or a room not stored locally, leaves room null. The message is still
		// stored, and a GROUP_JOINED element can create the room later in this method.
		if(roomId != null) {
			room = getChatRoom(roomId);
			if(room == null) {
				Logger.w("NOT FOUND THE CHAT ROOM:" + roomId);
			}
		}
		Logger.d("@@@ HW_SEND_MUC_SPEED 13");
		// Only incoming messages set the alert flag. The part of the current-user setting before
		// '@' is matched against altUidList, so "u1@host" gives "u1".
		if(message.data.getDirection().equals(XingeMessage.MessageDirection.INCOMING)) {
			if(message.altUidList != null && message.altUidList.size() > 0) {
				String cur = DBSetting.get("com.ixlerix.user.current.user");
				if(cur != null) {
					String localuser = cur.split("@")[0];
					if(room != null && message.altUidList.contains(localuser.toString())) {
						room.setRoomAltYou(room.getData().getRoomId(), 1);
					}
				}
			}
		}
		Logger.d("@@@ HW_SEND_MUC_SPEED 14");
		// A subject that differs from the stored name renames the room, marks the name shown and
		// tells the room's listeners. A null subject leaves the name as it is.
		if(room != null && roomName != null && !room.getRoomName().equals(roomName)) {
			Logger.d("HW_SET_ROOMNAME 5555 = ");
			room.setRoomName(roomName);
			room.setRoomNameShow(1);
			getInstance().fireChatRoomNameChanged(roomId, roomName);
		}
		
		Logger.d("@@@ HW_SEND_MUC_SPEED 15");
		// Errors while applying the join are logged, so the message is still stored afterwards.
		if(groupJoined != null) {
			try {
				processJoined(room, roomId, groupJoined);
			} 
			catch(Exception e) {
				Logger.e(e.getMessage(), e);
			}
		}
		Logger.d("@@@ HW_SEND_MUC_SPEED 16");
		// When the current user is in the left set and is also the sender, the whole local room is
		// removed. Otherwise only that membership is dropped. Listeners are told afterwards in
		// both cases.
		if(room != null && groupLeft != null) {
			Set<XingeChatMember> members = groupLeft.getMembers();
			if(members != null) {
				for (XingeChatMember member: members) {
					if(member.isCurrentXingeUser()) {
						if(message.getSender().equals(member)) {
							getInstance().leaveRoom(roomId);
						} else {
							room.removeMember(member);
						}
					} else {
						room.removeMember(member);
					}
				}
			}
			
			getInstance().fireChatRoomMemberChanged(roomId);
		}
		Logger.d("@@@ HW_SEND_MUC_SPEED 17");
		
		message.getData().setRoomId(roomId);
		// room may be null here when the room was not found or was created only inside
		// processJoined.
		message.insertToDatabase(room, status);
		Logger.d("@@@ HW_SEND_MUC_SPEED 18");
		// An audio attachment is downloaded into the inbox in the background. When the download
		// finishes, the stored message's path is updated by message id; a failure is only logged.
		if(XingeMessage.MessageContentType.audio.equals(message.contentType)) {
			
			MessageElementFactory.EmbeddedFile embeddedFile = message.getEmbeddedFile();
			// inboxFilePath returns null for names that resolve outside the inbox, and the
			// download is then skipped.
			String inboxFile = embeddedFile != null ? inboxFilePath(embeddedFile.name) : null;
			if (inboxFile != null) {
				try {
					// The url is trimmed before parsing. A malformed url only prints the stack
					// trace, and the message stays stored without a local file.
					FileDownload.downloadAsync(new URI(embeddedFile.url.trim()), inboxFile, new ProgressListener(){

						@Override
						public void transferred(long num) {
							
						}

						@Override
						public void transferStarted(String filePath, long num){
							
						}

						@Override
						public void transferFinished(int code, String url, String localPath, String fileId, String expires) {
							
							if(message.getMessageId() != null) {
								Logger.d("@@@ HW_SOUND3 MUC message.getMessageId() = "+ message.getMessageId());
								Logger.d("@@@ HW_SOUND3 MUC localPath = "+localPath);
								XingeMessage.updatePathForImageDirectly(message.getMessageId(), localPath);
							}
						}

						@Override
						public void transferFailed(int code, String localPath){

							Logger.e("@@@ HW_SOUND3 MUC code =" + code);
						}
					});
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}

		// Points the room's last message at this id, after the insert above.
		if(message.needSaveAsLastMessage()) {
			ManagedObjectFactory.ChatRoom.directUpdateLastMessage(roomId, id);
		}
		
		// Listeners hear of the message only after it is stored and the room state has been
		// updated.
		fireMessageComing(roomId, message);
	
		Logger.d("@@@ HW_IMAGE_UPLOAD --------------- operationFinished = " + operationFinished);
		// The finish hook runs on the delivering thread, whether or not the audio download has
		// finished.
		if(operationFinished != null) {
			operationFinished.run();
		}
		
		TestUtils.record(message.getMessageId(), "xingeMUC: End to delivering message to room");
	}
	
	/**
	 * Holds the inputs for one delivery. deliverMessageToRoom sets the fields before queuing the
	 * task, and they are read once on the executor thread.
	 */
	class DeliverMessageToRoomExecutor implements Runnable {

		XingeMessage message;
		XingeMessage.MessageStatus status;
		Runnable operationFinished;
		
		@Override
		public void run() {
			Logger.d("HW_SEND_MUC_SPEED 12");
			
			TestUtils.record(message.getMessageId(), "xingeMUC: Start to delivering message to room");
			
			String id = message.getMessageId();
			String roomId = message.getData().getRoomId();
			String roomName = message.getSubject();
			Logger.d("--- messageId = " + id + " groupId = " + roomId + " subject = " + roomName);
			XingeChatRoom room = null;
			
			MessageElementFactory.GroupJoined groupJoined = (MessageElementFactory.GroupJoined) message.getMessageElement(MessageElementType.GROUP_JOINED);
			MessageElementFactory.GroupLeft groupLeft = (MessageElementFactory.GroupLeft)message.getMessageElement(MessageElementType.GROUP_LEFT);
			if(roomId != null) {
				// Runs on the single executor thread, so room changes made by messages queued
				// earlier are already in place.
				room = XingeMUC.this.getChatRoom(roomId);
				if(room == null) {
					Logger.w("NOT FOUND THE CHAT ROOM:" + roomId);
				}
			}
			Logger.d("HW_SEND_MUC_SPEED 13");
			if(message.data.getDirection().equals(XingeMessage.MessageDirection.INCOMING)) {
				if(message.altUidList != null && message.altUidList.size() > 0) {
					String cur = DBSetting.get("com.ixlerix.user.current.user");
					if(cur != null) {
						String localuser = cur.split("@")[0];
						if(room != null && message.altUidList.contains(localuser.toString())) {
							room.setRoomAltYou(room.getData().getRoomId(), 1);
						}
					}
				}
			}
			Logger.d("HW_SEND_MUC_SPEED 14");
			if(room != null && roomName != null && !room.getRoomName().equals(roomName)) {
				Logger.d("HW_SET_ROOMNAME 5555 = ");
				room.setRoomName(roomName);
				room.setRoomNameShow(1);
				XingeMUC.getInstance().fireChatRoomNameChanged(roomId, roomName);
			}
			
			Logger.d("HW_SEND_MUC_SPEED 15");
			if(groupJoined != null) {
				try {
					processJoined(room, roomId, groupJoined);
				} 
				catch(Exception e) {
					Logger.e(e.getMessage(), e);
				}
			}
			Logger.d("HW_SEND_MUC_SPEED 16");
			// Same leave rule as in DeliverMessageToRoomExecutorExtra: the current user removed by
			// themselves drops the whole room, anyone else loses only the membership.
			if(room != null && groupLeft != null) {
				Set<XingeChatMember> members = groupLeft.getMembers();
				if(members != null) {
					for (XingeChatMember member: members) {
						if(member.isCurrentXingeUser()) {
							if(message.getSender().equals(member)) {
								//当前用户被删除
								XingeMUC.getInstance().leaveRoom(roomId);
							} else {
								room.removeMember(member);
							}
						} else {
							room.removeMember(member);
						}
					}
				}
				
				XingeMUC.getInstance().fireChatRoomMemberChanged(roomId);
			}
			Logger.d("HW_SEND_MUC_SPEED 17");
			
			message.getData().setRoomId(roomId);
			message.insertToDatabase(room, status);
			Logger.d("HW_SEND_MUC_SPEED 18 status:" + status);
			if(XingeMessage.MessageContentType.audio.equals(message.contentType)) {
				
				MessageElementFactory.EmbeddedFile embeddedFile = message.getEmbeddedFile();
				String inboxFile = embeddedFile != null ? inboxFilePath(embeddedFile.name) : null;
				if (inboxFile != null) {
					try {
						FileDownload.downloadAsync(new URI(embeddedFile.url.trim()), inboxFile, new ProgressListener(){

							@Override
							public void transferred(long num) {
								
							}

							@Override
							public void transferStarted(String filePath, long num){
								
								
							}


							@Override
							public void transferFinished(int code, String url, String localPath, String fileId, String expires) {
								
								if(message.getMessageId() != null) {
									Logger.d("HW_SOUND3 MUC message.getMessageId() = "+ message.getMessageId());
									Logger.d("HW_SOUND3 MUC localPath = "+localPath);
									XingeMessage.updatePathForImageDirectly(message.getMessageId(), localPath);
								}
							}

							@Override
							public void transferFailed(int code, String localPath){

								Logger.e("HW_SOUND3 MUC code =" + code);
							}
						});
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			if(message.needSaveAsLastMessage()) {
				// The extra "ext" argument is the one point where this path differs from
				// DeliverMessageToRoomExecutorExtra.
				ManagedObjectFactory.ChatRoom.directUpdateLastMessage(roomId, id, "ext");
			}
			
			fireMessageComing(roomId, message);
		
			if(operationFinished != null) {
				operationFinished.run();
			}
			
			TestUtils.record(message.getMessageId(), "xingeMUC: End to delivering message to room");
		}
	}
	
	/**
	 * Resolves name inside the inbox and accepts it only when the canonical path lies below the
	 * inbox directory. For example, "a.amr" gives inbox/a.amr, while "../a.amr" gives null. An IO
	 * failure while resolving also gives null.
	 */
	private static String inboxFilePath(String name) {
		File sandbox = FileManager.getInstance().getFileInbox();
		String path = sandbox + "/" + name;
		try {
			String base = new File(String.valueOf(sandbox)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended to the base so that a sibling directory such as inbox2
			// does not pass the prefix check.
			if (target.startsWith(base + File.separator)) {
				return path;
			}
			Logger.w("Embedded file name outside inbox: " + name);
		} catch (IOException e) {
			Logger.e(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Applies a GROUP_JOINED element. Each group in it may create the room when none was found,
	 * then sets the owner and name and adds the group's members. Finally the element's own members
	 * are added and listeners are told under the room's stored id.
	 */
	private void processJoined(XingeChatRoom room, String roomId, MessageElementFactory.GroupJoined groupJoined) {
		
		Logger.d("Received Joined:");
		Set<XingeChatGroup> groups = groupJoined.getGroups();
		
		if(groups == null || groups.isEmpty()) {
			// No group info in the joined element
		} else {
			XingeChatMember owner = null;
			String groupid = null;
			for(XingeChatGroup group : groups) {
				owner = group.getOwner();
				// Only the first group can create a room, because room is non-null after that;
				// later groups update the same room.
				if(room == null) {
					
					groupid = group.getGroupId();
					// Falls back to the message's room id when the group carries no id.
					if (groupid == null) {
						groupid = roomId;
					}
				    Logger.d("HW_SET_ROOMNAME 333 processJoined (1) subject = ");
					room = createChatRoomNow(groupid, group.getSubject());
				}
				if(owner != null) {
					room.setOwner(group.getOwner());
				}
				Logger.d("HW_SET_ROOMNAME 444 = ");
				room.setRoomName(group.getSubject());
				for(XingeChatMember mem : group.getMembers()) {
					room.addMember(mem);
				}
			}
		}
		
		// room stays null only when no room was found and the element had no groups; nothing is
		// added or fired then.
		if(room != null) {
			
			Set<XingeChatMember> members = groupJoined.getMembers();
			if(members != null) {
				for(XingeChatMember member : members) {
					room.addMember(member);
				}
			}
			
			XingeMUC.getInstance().fireChatRoomMemberChanged(room.getData().getRoomId());
		}
	}
	
	/**
	 * Add external message listener <br/>
	 * callback interface {@link IMessageListener}
	 *  
	 * @param listener external message listener
	 */
	@Override
	public void addMessageListener(IMessageListener listener) {
    	
		// Kept by XingeSUC; this class holds no message-listener list of its own.
		XingeSUC.getInstance().addMessageListener(listener);
    }
	
    @Override
	public void reomoveMessageListener(IMessageListener listener) {
    	
		XingeSUC.getInstance().reomoveMessageListener(listener);
    }
	
	@Override
	public List<IMessageListener> getMessageListeners() {
		
		return XingeSUC.getInstance().getMessageListeners();
	}
	
	@Override
	public synchronized void addChatRoomListListener(ChatRoomListener listener) {
		
		// The null room-id key collects listeners for the room list as a whole.
		addChatRoomListener(null, listener);
	}
	
	@Override
	public synchronized void addChatRoomListener(String roomId, ChatRoomListener listener) {
		
		Preconditions.checkNotNull(listener, "listener cannot be null");
		// A set is created on the first add for each key, and a duplicate listener is held once.
		// Emptied sets stay in the map after removal.
		Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
		if(listeners == null) {
			
			listeners = Sets.newHashSet();
			chatRoomListeners.put(roomId, listeners);
		}
		listeners.add(listener);
	}
	
	@Override
	public synchronized void removeChatRoomListListener(ChatRoomListener listener) {
		
		removeChatRoomListener(null, listener);
	}
	
	@Override
	public synchronized void removeChatRoomListener(String roomId, ChatRoomListener listener) {
		
		Preconditions.checkNotNull(listener, "listener cannot be null");
		Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
		if(listeners != null) {
			
			listeners.remove(listener);
		}
	}
	
	@Override
	public void fireMessageComing(String roomId, XingeMessage message) {
		
		// Goes to XingeSUC's listeners, the same ones that addMessageListener registers.
		XingeSUC.getInstance().fireMessageComing(roomId, message);
	}
	
	protected void fireChatRoomNameChanged(final String roomId, final String subject) {
		
		// Posted to the main thread, so listeners run there, and the listener set is read when the
		// task runs, not when it is posted.
		XingeExecutor.executeOnMainThread(new Runnable() {
			
			@Override
			public void run() {

				Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
				if(listeners != null) {
					
					for(ChatRoomListener listener : listeners) {
						
						listener.nameChanged(subject);
					}
				}
			}
		});
	}
	
	/**
	 * Only listeners under this exact room id are called. List-wide listeners under the null key
	 * are not reached unless roomId itself is null.
	 */
	public void fireChatRoomMemberChanged(final String roomId) {
		Logger.d("LEAVEROOM roomid = " + roomId);		
		XingeExecutor.executeOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Set<ChatRoomListener> listeners = chatRoomListeners.get(roomId);
				if(listeners != null) {	
					for(ChatRoomListener listener : listeners) {
						Logger.d("LEAVEROOM memberChanged roomid = " + roomId);	
						listener.memberChanged(roomId);
					}
				}
			}
		});	
	}
	
	
}
