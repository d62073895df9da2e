/*
 * Keeps the local friend roster in step with the server by syncing the roster list by version,
 * reacting to incoming roster messages, and sending add, agree and remove requests. Incoming
 * packets enter through processPacket and are dispatched on their extension type in
 * handleRosterMessage. Each handler writes to the ImDbFacade tables and then posts a code to
 * mHandler, which turns that code into a callback on each registered IReceivedNewFriendNotify
 * listener. The roster version is kept in DBSetting and shared by startRoster and the list-result
 * callback, so a result is saved only when its version differs from the stored one.
 */
package com.ixlerix.connect.channel.protocal.message.roster;

import android.os.Handler;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.R;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeConnect.ProfileQueryCallback;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMessageUtils;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.oldProtocal.XingePacketError;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterAddAgreeResultIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterAddAgreeSetIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterAddSetIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterListRequireIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterListResultIQ.RosterListResultItem;
import com.ixlerix.connect.channel.protocal.iq.addFriend.RosterRemoveSetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.channel.roster.NotifyClearManager;
import com.ixlerix.connect.channel.roster.XingeRosterImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Packet;

public class XingeRosterManager implements PacketListener {
	/**
	 * Message codes for mHandler. Each code maps to exactly one fire method in handleMessage.
	 */
	private final static int ROSTER_NOTIFY = 0;
	private final static int ROSTER_ADD = 1;
	private final static int ROSTER_DEL = 2;
	/**
	 * Created on the first getInstance call and held in a static field from then on.
	 */
	private static XingeRosterManager mInstance = null;
	/**
	 * Iterated only by fireRosterFailed to report roster-list errors.
	 */
	private final ArrayList<IXingeRosterListener> rosterListener = new ArrayList<IXingeRosterListener>();
	/**
	 * A CopyOnWriteArrayList lets a listener add or remove itself while a fire method is
	 * iterating. The iteration works on a snapshot and does not throw
	 * ConcurrentModificationException.
	 */
	private List<IReceivedNewFriendNotify> rosterRcvListener = new CopyOnWriteArrayList<IReceivedNewFriendNotify>();

	public static XingeRosterManager getInstance() {
		if (mInstance == null) {
			mInstance = new XingeRosterManager();
		}
		return mInstance;
	}

	private XingeRosterManager() {
	};

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that runs this field
	 * initializer, which is the thread of the first getInstance call. The fire methods therefore
	 * run on that thread, not on the packet or IQ thread that called sendEmptyMessage.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ROSTER_NOTIFY:
				fireRosterNotify();
				break;
			case ROSTER_ADD:
				fireRosterAdd();
				break;
			case ROSTER_DEL:
				fireRosterDel();
				break;
			}
		};
	};

	/**
	 * Static, and holds the manager only weakly, so a pending list request does not keep the
	 * manager reachable. If the manager has been collected, a result is dropped without saving
	 * anything and an error is not reported.
	 */
	private static class RosterCallBackImp implements XingeIQCallback

	{
		WeakReference<XingeRosterManager> mManager;

		public RosterCallBackImp(XingeRosterManager manager) {
			mManager = new WeakReference<XingeRosterManager>(manager);
		}

		@Override
		public void complete(String taskId, XingeIQ iq) {
			// Only a roster list result is handled; any other IQ type reaching complete is
			// ignored.
			if (iq instanceof RosterListResultIQ) {
				RosterListResultIQ rosterListResultIQ = (RosterListResultIQ) iq;
				String version = null;
				XingeRosterManager manager = mManager.get();
				if (manager != null) {
					version = manager.getRosterVersion();
				}
				// 是否有新数据呢？
				if (!rosterListResultIQ.getVersion().equalsIgnoreCase(version)) {
					// 保存数据
					if (manager != null) {
						// Upserts each returned item by jid: an existing user row is updated and a
						// missing one is inserted. Local rows absent from the result are left in
						// place.
						for (RosterListResultItem item : rosterListResultIQ
								.getItems()) {
							if (ImDbFacade.isExistXingeUser(item.jid)) {
								ImDbFacade.updateXingeUser(item.jid,
										item.avatar, item.name);
							} else {
								ImDbFacade.insertXingeUser(item.jid,
										item.avatar, item.name);
							}
						}
						Logger.iForImModule("ROSTER_VERSION = "
								+ rosterListResultIQ.getVersion());
						// The version is stored only after every item has been written. If the
						// loop fails partway, the old version stays and the next startRoster asks
						// for the same data again. Example: stored "5" with result "5" skips the
						// save, while result "6" writes the items and stores "6".
						manager.setRosterVersion(rosterListResultIQ
								.getVersion());
					}
				}
			}

		}

		@Override
		public void error(XingeIQ iq) {
			// Listeners hear about the failure only when the error IQ carries a packet error; its
			// code is passed on unchanged.
			XingePacketError error = iq.getPacketError();
			if (error != null) {
				int code = error.getCode();
				XingeRosterManager manager = mManager.get();
				if (manager != null) {
					manager.fireRosterFailed(code);
				}
			}
		}

	}

	/**
	 * Returns true when a handler took the message. With RosterAddRequest, answer "false" means
	 * refused. Any other answer is an agreement: a sync of null or "false" goes to handleAgree,
	 * and "true" goes to handleAgreeSync. No answer means a new friend request. Example: answer
	 * "yes" with sync "no" matches neither sync branch, so ret stays false.
	 */
	public boolean handleRosterMessage(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension == null) {
			ret = false;
		} else if (extension instanceof RosterAddRefuse) {
			ret = handleRefuse(message);
		} else if (extension instanceof RosterAddRequest) {
			RosterAddRequest request = (RosterAddRequest) extension;
			if (request.getAnswer() != null) {
				if (request.getAnswer().equalsIgnoreCase("false")) {
					ret = handleRefuse(message);
				} else {
					String sync = request.getSync();
					if (sync == null || sync.equalsIgnoreCase("false")) {
						ret = handleAgree(message);
					} else if (sync != null && sync.equalsIgnoreCase("true")) {
						ret = handleAgreeSync(message);
					}
				}
			} else {
				ret = handleRequest(message);
			}
		} else if (extension instanceof RosterRemoveRequest) {
			ret = handleRemove(message);
		} else if (extension instanceof RosterClearMessage) {
			ret = handleRosterClear(message);
		}
		return ret;
	}

	/**
	 * Treats the request sender as the new friend and stores the sender name from the request. The
	 * avatar stays null because the item is freshly built.
	 */
	private boolean handleAgree(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension != null && extension instanceof RosterAddRequest) {
			RosterAddRequest req = (RosterAddRequest) extension;

			RosterListResultItem item = new RosterListResultItem();
			item.jid = req.getSender();
			item.name = req.getName();

			if (ImDbFacade.isExistXingeUser(item.jid)) {
				ImDbFacade.updateXingeUser(item.jid, item.avatar, item.name);
			} else {
				ImDbFacade.insertXingeUser(item.jid, item.avatar, item.name);
			}
			// Marks the user as added and then drops the pending request notice for that jid
			// before listeners are told through ROSTER_ADD.
			ImDbFacade.changeToAdd(item.jid);
			ImDbFacade.deleteNotifyByJid(item.jid);
			mHandler.sendEmptyMessage(ROSTER_ADD);

			XingeChatMember member = new XingeChatMember(req.getSender());
			XingeMessageUtils.insertFriendAddMessageForSelf(
					XingeSUC.getInstance().getChatRoom(member), member);
			ret = true;
		}
		return ret;
	}

	/**
	 * Same steps as handleAgree, except the friend is the receiver and the name comes from a user
	 * detail query rather than from the request.
	 */
	private boolean handleAgreeSync(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension != null && extension instanceof RosterAddRequest) {
			RosterAddRequest req = (RosterAddRequest) extension;
			RosterListResultItem item = new RosterListResultItem();
			item.jid = req.getReceiver();
			item.name = null;
			// The return value is ignored. Results arrive only through the fields that the
			// callback writes into item, so the upsert below sees them only if sendIQSync has run
			// complete before it returns. With no channel or on error, name and avatar stay null.
			getUserName(item);
			if (ImDbFacade.isExistXingeUser(item.jid)) {
				ImDbFacade.updateXingeUser(item.jid, item.avatar, item.name);
			} else {
				ImDbFacade.insertXingeUser(item.jid, item.avatar, item.name);
			}
			ImDbFacade.changeToAdd(item.jid);
			ImDbFacade.deleteNotifyByJid(item.jid);
			mHandler.sendEmptyMessage(ROSTER_ADD);

			XingeChatMember member = new XingeChatMember(req.getReceiver());
			XingeMessageUtils.insertFriendAddMessageForSelf(
					XingeSUC.getInstance().getChatRoom(member), member);
			ret = true;
		}
		return ret;
	}

	/**
	 * Fills avatar, signature and name of the given item from a UserDetailResultIQ; any other
	 * result type leaves the item unchanged.
	 */
	private String getUserName(RosterListResultItem item) {
		String name = null;
		UserDetailGetIQ iq = new UserDetailGetIQ(item.jid);
		IXingeConnect connect = XingeConnectImpl.getInstance();
		XingeChannel channel = connect.getChannel();
		if (channel != null) {
			channel.sendIQSync(iq, new XingeIQCallback() {

				@Override
				public void complete(String taskId, XingeIQ iq) {
					if (iq instanceof UserDetailResultIQ) {
						UserDetailResultIQ result = (UserDetailResultIQ) iq;
						item.avatar = result.getAvatar();
						item.signature = result.getSignature();
						item.name = result.getName();
					}
				}

				@Override
				public void error(XingeIQ iq) {
				}
			});
		}

		return name;
	}

	/**
	 * Reports the message as handled without changing any stored state.
	 */
	private boolean handleRefuse(XingeMsgProtocal message) {
		return true;
	}

	/**
	 * With sync null or "false" the removed friend is the sender, otherwise the receiver.
	 * ROSTER_DEL is posted only when a row was actually deleted. The method still returns true for
	 * an unknown jid, so the message counts as handled.
	 */
	private boolean handleRemove(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension != null && extension instanceof RosterRemoveRequest) {
			RosterRemoveRequest req = (RosterRemoveRequest) extension;
			String sync = req.getSync();
			String userJid = null;
			if (sync == null || sync.equalsIgnoreCase("false")) {
				userJid = req.getSender();

			} else {
				userJid = req.getReceiver();
			}
			DBXingeUser user = ImDbFacade.queryXingeUserByJid(userJid);
			if (user != null) {
				int count = ImDbFacade.deleteXingeUserByJid(user.getJid());
				if (count > 0) {
					mHandler.sendEmptyMessage(ROSTER_DEL);
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * A notice already stored for bareJid is updated silently. A new notice is inserted and then
	 * announced three ways: ROSTER_NOTIFY through the handler, a direct call to the listeners, and
	 * the hasNewFriendRequest setting. In both cases a roster-changed event is fired with the
	 * current stored version.
	 */
	final void processNotify(String bareJid, String avatar,
			RosterAddRequest request) {
		DBNotify notify = ImDbFacade.queryNotifyByJid(bareJid);

		Logger.iForImModule("handleRequest: bareJid:" + bareJid + " name:"
				+ request.getName() + " avatar:" + avatar + " reason:"
				+ request.getReason());
		if (notify != null) {
			ImDbFacade.updateNotifyInfo(bareJid, request.getName(), avatar,
					request.getReason());
		} else {
			Logger.iForImModule("handleRequest: notify is null, insert into db ");
			ImDbFacade.insertNotify(bareJid, request.getName(),
					avatar, request.getReason());
			mHandler.sendEmptyMessage(ROSTER_NOTIFY);
			// Runs the listeners on the calling thread, unlike ROSTER_NOTIFY, which reaches them
			// through mHandler.
			sendAddFriendNotify(request, avatar);
			DBSetting.set("hasNewFriendRequest", true);

		}
		XingeRosterImpl.getInstance().fireRosterChangedEvent(getRosterVersion());
	}

	/**
	 * Uses the sender's bare address as the key. When no avatar is stored locally, processNotify
	 * runs later in the profile callback, so this method returns true before the notice is stored.
	 * If XingeConnectImpl has no instance, the request is dropped but true is still returned.
	 */
	private boolean handleRequest(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension != null && extension instanceof RosterAddRequest) {
			final RosterAddRequest request = (RosterAddRequest) extension;
			final String bareJid = XingeStringUtils.parseBareAddress(request
					.getSender());
			final String avatar = ImDbFacade.getUserAvaterByJid(bareJid);
			if (StringUtils.isNullOrEmpty(avatar)) {
				if (XingeConnectImpl
						.getInstance() != null) {
					XingeConnectImpl
							.getInstance().getProfileProperty(bareJid, new ProfileQueryCallback() {
								
								@Override
								public void profileQuery(ProfileBean user) {
									String avatar = user.getAvatar();
									
									Logger.iForIm("url avatar = " + avatar);
									processNotify(bareJid, avatar,request);
								}
							});
					
				}
				
			} else {
				processNotify(bareJid, avatar,request);
			}
			ret = true;
		}
		return ret;
	}

	private void sendAddFriendNotify(RosterAddRequest request, String avatar) {
		for (IReceivedNewFriendNotify receivedListener : rosterRcvListener) {
			receivedListener.onReceiveNewFriendNotify(request, avatar);
		}
	}

	/**
	 * Deletes the pending request notice for each listed jid, then hands the same list to
	 * NotifyClearManager.
	 */
	private boolean handleRosterClear(XingeMsgProtocal message) {
		boolean ret = false;
		IXingePacketExtension extension = message.getPacketExtension();
		if (extension != null && extension instanceof RosterClearMessage) {
			RosterClearMessage clearMessage = (RosterClearMessage) extension;
			for (String jid : clearMessage.jids) {
				ImDbFacade.deleteNotifyByJid(jid);
			}
			NotifyClearManager.getInstance().fire(clearMessage.jids);
			ret = true;
		}
		return ret;
	}

	@Override
	public void processPacket(Packet message) {
		// This cast throws for any packet that is not a XingeMsgProtocal. XingeRosterPacketFilter admits only
		// those.
		XingeMsgProtocal extensionPacket = (XingeMsgProtocal) message;
		// The handled flag is discarded here.
		handleRosterMessage(extensionPacket);
	}

	/**
	 * Requires a channel with a valid user connection; otherwise the call only logs and returns.
	 */
	public void startRoster() {
		IXingeConnect connect = XingeConnectImpl.getInstance();
		XingeChannel channel = connect.getChannel();
		if (channel != null && channel.isValidUserConnection()) {
			String version = getRosterVersion();
			// On first run the version "0" is stored before the request is sent. The callback then
			// compares the server version against "0" rather than against null. Example: the
			// server answers "12", so all items are saved and "12" is stored.
			if (version == null) {
				version = "0";
				Logger.iForImModule("ROSTER_VERSION = " + version);
				setRosterVersion(version);
			}
			RosterListRequireIQ iq = new RosterListRequireIQ(version);
			// Each call creates a new callback, so overlapping calls each save their own result.
			channel.sendIQSync(iq, new RosterCallBackImp(this));
		} else {
			Logger.iForImModule("Channel is null or not connected or not valid connection");
		}

	}

	/**
	 * Success changes nothing locally. Without a channel nothing is sent and no error is shown.
	 */
	public void addFriend(String jid, String nickName, String reason) {
		IXingeConnect connect = XingeConnectImpl.getInstance();
		XingeChannel channel = connect.getChannel();
		if (channel != null) {
			RosterAddSetIQ iq = new RosterAddSetIQ(jid, nickName, reason);
			XingeIQCallback callback = new XingeIQCallback() {

				@Override
				public void complete(String taskId, XingeIQ iq) {
				}

				@Override
				public void error(XingeIQ iq) {
					ToastUtil
							.getInstance(
									XingeConnectContext.getAppContext())
							.makeText(R.string.roster_add_error);
				}
			};
			channel.sendIQ(iq, callback);
		}
	}

	/**
	 * Sends the current user's own name with the agreement, read from CurrentUserInfoMg.
	 */
	public void agreeFriend(final String jid, final String name) {
		String userName = "";
		userName = CurrentUserInfoMg.getUserName(XingeConnectContext
				.getAppContext());
		IXingeConnect connect = XingeConnectImpl.getInstance();
		XingeChannel channel = connect.getChannel();
		if (channel != null) {
			RosterAddAgreeSetIQ iq = new RosterAddAgreeSetIQ(jid, userName);
			XingeIQCallback callback = new XingeIQCallback() {

				@Override
				public void complete(String taskId, XingeIQ iq) {
					// Records the friend like handleAgree does, but writes the chat message for
					// the member and posts ROSTER_ADD last. Results of any other type are ignored.
					if (iq instanceof RosterAddAgreeResultIQ) {
						RosterListResultItem item = new RosterListResultItem();
						item.jid = jid;
						item.name = name;
						if (ImDbFacade.isExistXingeUser(item.jid)) {
							ImDbFacade.updateXingeUser(item.jid, item.avatar,
									item.name);
						} else {
							ImDbFacade.insertXingeUser(item.jid, item.avatar,
									item.name);
						}
						ImDbFacade.changeToAdd(item.jid);
						ImDbFacade.deleteNotifyByJid(item.jid);
						XingeChatMember member = new XingeChatMember(jid);
						XingeMessageUtils.insertFriendAddMessageForMember(
								XingeSUC.getInstance().getChatRoom(member),
								member);
						mHandler.sendEmptyMessage(ROSTER_ADD);
					}
				}

				@Override
				public void error(XingeIQ iq) {
					ToastUtil
							.getInstance(
									XingeConnectContext.getAppContext())
							.makeText(R.string.roster_add_error);
				}
			};
			channel.sendIQ(iq, callback);
		}
	}

	public void removeFriend(final String jid) {
		IXingeConnect connect = XingeConnectImpl.getInstance();
		XingeChannel channel = connect.getChannel();
		if (channel != null) {
			// Only the middle argument carries the friend's jid; the other two arguments are empty
			// strings.
			RosterRemoveSetIQ iq = new RosterRemoveSetIQ("", jid, "");
			XingeIQCallback callback = new XingeIQCallback() {

				@Override
				public void complete(String taskId, XingeIQ iq) {
					// Deletes the local row and posts ROSTER_DEL on any completion, whatever the
					// result type or delete count, unlike handleRemove. On error the row is kept.
					ImDbFacade.deleteXingeUserByJid(jid);
					mHandler.sendEmptyMessage(ROSTER_DEL);
				}

				@Override
				public void error(XingeIQ iq) {
				}
			};
			channel.sendIQ(iq, callback);
		}
	}

	/**
	 * Called from RosterCallBackImp.error with the packet error code. The code is passed to each
	 * roster listener before fireRosterError runs.
	 */
	public void fireRosterFailed(int code) {
		for (IXingeRosterListener listener : rosterListener) {
			listener.onRosterFailed(code);
		}
		fireRosterError(code);
	}

	public void fireRosterError(int code) {

	}

	/**
	 * Runs on the handler's thread when ROSTER_NOTIFY is processed.
	 */
	public void fireRosterNotify() {
		for (IReceivedNewFriendNotify listener : rosterRcvListener) {
			listener.onNewFriendReceived();
		}
	}

	/**
	 * Runs on the handler's thread when ROSTER_ADD is processed.
	 */
	public void fireRosterAdd() {
		for (IReceivedNewFriendNotify friendNotify : rosterRcvListener) {
			friendNotify.onFriendAddOK();
		}
	}

	/**
	 * Runs on the handler's thread when ROSTER_DEL is processed.
	 */
	public void fireRosterDel() {
		for (IReceivedNewFriendNotify friendListener : rosterRcvListener) {
			friendListener.onFriendDeleteOK();
		}
	}

	/**
	 * Read from the "xinge_roster" setting. startRoster treats null as never synced.
	 */
	public String getRosterVersion() {
		String version = null;
		version = DBSetting
				.get("xinge_roster");
		return version;
	}

	public void setRosterVersion(String version) {
		DBSetting.set("xinge_roster", version);
	}

	/**
	 * Adds to the list rather than replacing it. A listener added twice is notified twice per
	 * event.
	 */
	public void setRosterRcvListener(IReceivedNewFriendNotify rosterRcvListener) {
		this.rosterRcvListener.add(rosterRcvListener);
	}

	/**
	 * Null is ignored. List.remove drops only the first matching entry.
	 */
	public void removeRosterRcvListener(
			IReceivedNewFriendNotify rosterRcvListener) {
		if (rosterRcvListener != null) {
			this.rosterRcvListener.remove(rosterRcvListener);
		}

	}

}
