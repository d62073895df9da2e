/*
 * Shows the members of the current affair in a paging grid, loading each page on a background
 * thread and then merging avatar URLs before redrawing. onResume registers this screen as the
 * affairs callback and calls afterResum, which reads a page of members under the manager's db
 * lock, posts the new ones into oldMembers on the UI thread, and asks the connection for batch
 * profiles. Each path of that profile request sends message 1, which merges avatars from the local
 * db and the per-affair cache into oldMembers; message 2 then binds or refreshes the adapter and
 * closes the dialog. A removal sends an affair update whose type-4 response drops the member from
 * the list.
 */
package com.ixlerix.xinge.affair.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jj.im.thread.JJExecutorFactory;
import cn.jj.im.thread.JJRunnable;

import com.google.common.base.Strings;
import com.paging.gridview.PagingGridView;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.affair.ContantValue;
import com.ixlerix.xinge.affair.adapter.MemberInfoAdapter;
import com.ixlerix.xinge.affair.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.cynovel.android.util.DensityUtil;
import com.ixlerix.xinge.affair.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.im.activity.RosterProfileDetailActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务成员修改界面
 */
public class ModifyMemberActivity extends NewBaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnPostCallback {
	/**
	 * Values of AffairMember.type: refreshView reads them, and a member picked for removal is
	 * marked DELETE.
	 */
	private static final int DELETE = 1;
	private static final int ADD = 2;
	public static final String KEY_AFFAIR_TITLE = "title";
	
	
	/**
	 * Offset of the next page to fetch; set to the current list size when paging and reset to 0 by
	 * initStatu.
	 */
	private int startIndex = 0;
	
	public  static final int MODE_NORMAL = 0;
	public static final int MODE_REMOVE = 1;
	
	/**成员列表模式：普通或删除*/
	private int mMode = MODE_NORMAL;
	/**
	 * False once a fetched page comes back null or empty, which stops further paging.
	 */
	private boolean hasMoreMembers = true;

	private PagingGridView mGridView;                 //成员列表GridView
	private MemberInfoAdapter mAdapter;                    //gridview适配器
	private Affair affair;
	/**
	 * The list the adapter draws, handed to it by setData; becomes null once onDestroy has run.
	 */
	private ArrayList<AffairMember> oldMembers;
	/**
	 * Grid position of the member whose removal is pending, read when the update response arrives.
	 */
	private int removePostion;
	private boolean isCreat;

	// 1: 合并头像数据；2: 刷新界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds a quoted, comma-joined id list for the db query, e.g. ["7","9"] gives
			// "'7','9',", which the substring below trims to "'7','9'".
			case 1:
				List<String> uidList = (List<String>) msg.obj;
				if (uidList != null && uidList.size() > 0) {
					String param = "";

					for (String id : uidList) {
						param = param + "'" + id + "',";
					}

					param = param.substring(0, param.lastIndexOf(","));

					List<ChatMember> dbMemberList = MemberCursorManager
							.getInstance().queryAvatarByUidList(
									ModifyMemberActivity.this, param);
					Logger.d("db all size:" + dbMemberList.size());
					List<AffairMember> dbAffairList = new ArrayList<AffairMember>();
					for (ChatMember m : dbMemberList) {
						AffairMember member = AffairsManager.getInstance()
								.chatM2AffairM(m);
						dbAffairList.add(member);
					}

					// add the avatars cached from the server for this affair
					List<AffairMember> mapList = ContantValue.NetAffairAvatarMap
							.get(affair.getAid());

					if (mapList != null && mapList.size() > 0) {
						dbAffairList.addAll(mapList);
					}

					// Db avatars come first and cached server avatars are appended after them, so
					// when both match one jid the server avatar is written last and wins.
					for (int i = 0; i < dbAffairList.size(); i++) {
						AffairMember cm = dbAffairList.get(i);
						String jid = cm.getJid();
						String aVatar = cm.getmImageUrl().trim();
						if (!Strings.isNullOrEmpty(aVatar)) {
							// Returning here skips message 2, so the grid is not redrawn after the
							// list is gone.
							if ( oldMembers == null) {
								return ;
							}
							for (int j = 0; j < oldMembers.size(); j++) {
								AffairMember mCM = oldMembers.get(j);
								if (jid.equals(mCM.getJid())) {
									// The matching entry is replaced by a new object that keeps
									// its jid, status, name and user id and takes the new avatar.
									AffairMember newCM = new AffairMember();
									AffairMember affairMember = oldMembers
											.get(j);
									newCM.setJid(mCM.getJid());
									newCM.setStatus(affairMember.getStatus());
									newCM.setUsername(mCM.getUsername());
									newCM.setmImageUrl(aVatar);
									newCM.setUserId(affairMember.getUserId());
									oldMembers.set(j, newCM);
								}
							}
						}
					}
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(2);
				}
				break;


			// The first pass creates the adapter over oldMembers; later passes only notify, since
			// the adapter already holds that same list.
			case 2:
				mGridView.setIsLoading(false);

				if (mAdapter == null) {
					mAdapter = new MemberInfoAdapter(mContext);
					mAdapter.setType(affair.getType());
					mAdapter.setData(oldMembers);
					mGridView.setAdapter(mAdapter);
				} else {
					mAdapter.setType(affair.getType());
					mAdapter.notifyDataSetChanged();
				}
				closeDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setListener() {
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		isCreat = true;
		mGridView = (PagingGridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		oldMembers  = new ArrayList<AffairMember>();

		String content = getIntent().getStringExtra(KEY_AFFAIR_TITLE);
		TextView mShow = (TextView) findViewById(R.id.show_title_tv);
		mShow.setText(Utils.replaceBlank(content));
		
		mGridView.setHasMoreItems(true);

        // Another page is fetched only when the last page was non-empty and the affair has at
        // least 200 members; an affair with 150 members therefore loads a single page, and paging
        // reports no more items.
        mGridView.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMoreMembers ) {
                    if (affair.getMembers() >= 200) {
                        startIndex = oldMembers.size();
                        afterResum(startIndex);
                    } else {
                        mGridView.onFinishLoading(false, null);
                    }
                } else {
                    mGridView.onFinishLoading(false, null);
                }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Needed for onPostAffairBack to receive removal responses; undone in onPause.
		AffairsManager.getInstance().registerCallback(this);
		
		// Every resume fetches the page at the current offset; members already in the list are
		// filtered out when the page is merged.
		afterResum(startIndex);
	}

	private void fillDate() {
	}

	/**
	 * Loads the members starting at startPosition, then their avatars.
	 * @param startPosition
	 */
	private void afterResum(final int startPosition) {
		showDialog();
		JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(
				new JJRunnable() {
					@Override
					public void run() {
						try{
							// The lock covers the page read and the start of the profile request,
							// and the finally block releases it even if either throws.
							AffairsManager.getInstance().dbLock();
							final ArrayList<AffairMember> result = AffairsManager
									.getInstance().getMembers(startPosition, affair.getAid());
							// An empty page marks the end of the member list.
							hasMoreMembers = (result != null && result.size() > 0);
							// The page joins the list on the UI thread, where the grid's adapter
							// reads it, before the avatar pass below; oldMembers is null once
							// onDestroy has run.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (oldMembers == null) {
										return;
									}
									// skip the members already in the list
									ArrayList<AffairMember> tempResult = new  ArrayList<AffairMember>();
									for (AffairMember affairMember : result) {
										if(!oldMembers.contains(affairMember)){
											tempResult.add(affairMember);
										}
									}
									oldMembers.addAll(tempResult);
								}
							});
							// Avatars are requested only for the members of the page just fetched.
							List<String> uidList = new ArrayList<String>();
							
							for (AffairMember affairMember : result) {
								uidList.add(String.valueOf(affairMember.getUserId()));
							}
							
							LoadImgFromServerByUid(uidList);
						}finally{
							AffairsManager.getInstance().dbUnLock();
						}
					}
				});
	}

	/**
	 * Applies a change list: entries typed DELETE are removed by equals and entries typed ADD are
	 * appended, e.g. [A(ADD), B(DELETE)] appends A and drops B.
	 */
	public void refreshView(ArrayList<AffairMember> result) {
		// remove
		ArrayList<AffairMember> remove = new ArrayList<AffairMember>();
		if ( oldMembers == null) {
			// With no list yet, the whole result becomes the list and the removeAll below removes
			// nothing.
			oldMembers = result;;
		} else {

			for (AffairMember meb : result) {
				if (meb.type == DELETE) {
					remove.add(meb);
				} else if(meb.type == ADD){
					oldMembers.add(meb);
				}
			}
		}

           oldMembers.removeAll(remove);

		if (mAdapter == null) {
			mAdapter = new MemberInfoAdapter(this);
			mAdapter.setType(affair.getType());
			mAdapter.setData(oldMembers);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(oldMembers);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置为全宽、48dp高
	 * @param ll
	 */
	public void setMar(LinearLayout ll) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getApplicationContext(), 48));
		ll.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 修改事务信息
	 */
	private void modifyInfo(ArrayList<AffairMember> removes) {

		// Only the type and ids are copied, with isStatusChange false, so the update carries just
		// the member removals; its result comes back through onPostAffairBack.
		Affair newAffair = new Affair();
		newAffair.setType(affair.getType());
		newAffair.setAffairId(affair.affairId);
		newAffair.setAid(affair.aid);
		newAffair.isStatusChange = false;
		AffairsManager.getInstance()
				.updateAffair(newAffair, removes, null);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		AffairsManager.getInstance().unRegisterCallback(this);
	}

	/**
	 * Drops the list and the adapter and rewinds the offset, so a later load starts from the first
	 * page.
	 */
	private void initStatu() {
		if (oldMembers != null) {
			oldMembers.clear();
			oldMembers = null;
		}
		if(mAdapter != null){
			mAdapter = null;
		}
		startIndex = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		initStatu();
	}

	@Override
	public void setView() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// The affair comes from the manager's currentAffair; the intent only gates whether it
			// is read.
			affair = AffairsManager.getInstance().currentAffair;
		}
		setContentViewBase(R.layout.a_modify_info, 3,
				R.string.a_member_setting);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == mGridView) {
			// Members fill positions 0 to size-1, the next cell opens the roster picker and the
			// one after toggles remove mode; with 5 members, position 5 adds and position 6
			// toggles.
			if (position == oldMembers.size()) {
				toRosterActivity(false ,oldMembers);
			} else if(position == oldMembers.size() + 1){   //删除
				if (mMode == MODE_REMOVE) {
					mMode = MODE_NORMAL;
					updateGridItems(MODE_NORMAL);
				} else {
					mMode = MODE_REMOVE;
					updateGridItems(MODE_REMOVE);
				}
			}else{
				switch (mMode) {
				case MODE_NORMAL:
					Bundle bundle = new Bundle();
					int uid = oldMembers.get(position).getUserId();
					bundle.putInt("uid", uid);
					bundle.putString("name", oldMembers.get(position)
							.getUsername());
					bundle.putString("avatar", oldMembers.get(position)
							.getmImageUrl());
							bundle.putInt("flag", 0);
					startActivityForResultBase(RosterProfileDetailActivity.class, bundle, 1);
					break;
	
				case MODE_REMOVE:
					
					// Only members flagged removable by updateGridItems act here; the user's own
					// entry never is.
					if (oldMembers.get(position).isRemove()) {
						AffairMember remove = oldMembers.get(position);
						// Remembered so the response handler knows which entry to drop.
						removePostion = position;
						ArrayList<AffairMember> removeMems = new ArrayList<AffairMember>();
						remove.type = DELETE;
						removeMems.add(remove);
						modifyInfo(removeMems);
					}
					break;
					
				default:
					if (mMode == MODE_REMOVE) {
						updateGridItems(MODE_NORMAL);
					} else {
						updateGridItems(MODE_REMOVE);
					}
			}
			}
		}
	}

	/**
	 * Sets the mode and each member's remove flag, then redraws; it needs mAdapter to have been
	 * created by message 2 first.
	 */
	private void updateGridItems(int mode) {
		mMode = mode;

		switch (mode) {
		case MODE_NORMAL:

			for (int i = 0; i < oldMembers.size(); i++) {
				oldMembers.get(i).setRemove(false);
			}
			break;
		case MODE_REMOVE:

			for (int i = 0; i < oldMembers.size(); i++) {
				// The user's own entry stays non-removable in remove mode.
				if (ImUtils.isSelf(oldMembers.get(i).jid)) {
					oldMembers.get(i).setRemove(false);
				} else {
					oldMembers.get(i).setRemove(true);
				}
			}
			break;

		default:
			break;
		}

		mAdapter.setData(oldMembers);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press toggles the mode just as the toggle cell does; returning true consumes the
		// event.
		if (mMode == MODE_REMOVE) {
			mMode = MODE_NORMAL;
			updateGridItems(mMode);
		} else {
			mMode = MODE_REMOVE;
			updateGridItems(mMode);
		}
		return true;
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {

		// A type-4 response is treated as the member update sent by modifyInfo; on success the
		// pending entry is removed and the remove flags are reapplied.
		if (request.reqtype() == 4) {
			int error = response.error();
			String errmsg = response.errmsg();
			if (error == 0) {
				// The range check keeps a list that has shrunk since the tap from causing an index
				// error.
				if (removePostion < oldMembers.size()) {
					oldMembers.remove(removePostion);
				}
				updateGridItems(MODE_REMOVE);
			} else {
				ToastFactory.makeText(
						getApplicationContext(),
						ErrorCodeUtil.getCallBackMsg(mContext, error, errmsg))
						.show();
			}
		}
	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {
	}
	
	
	
	private void LoadImgFromServerByUid(final List<String> uidList) {

		// With no connection, the server step is skipped and the merge uses only the local db and
		// the cache.
		if (XingeApplication.getInstance().getXingeConnect() == null) {
			handler.sendMessage(handler.obtainMessage(
					1, uidList));
		} else {
			Logger.d("hdf loadImage begin:" + System.currentTimeMillis());
			int errorVal = XingeApplication.getInstance().getXingeConnect()
					.getBatchProfile(uidList,
							new IXingeConnect.ProfileBatchQueryCallback() {
								@Override
								public void profileBatchQuery(List<ProfileBatchBean> list) {
									List<ContentValues> values = new ArrayList<ContentValues>();
									List<ChatMember> mNetChatMembers = new ArrayList<ChatMember>();
									List<AffairMember> mNetAffairMembers = new ArrayList<AffairMember>();

									// Each bean yields a db row even when its avatar is empty;
									// only beans with both a uid and an avatar enter the cache.
									for (ProfileBatchBean bean : list) {
										ContentValues contentValues = new ContentValues();
										contentValues.put(
												"user_id",
												bean.getUid());
										contentValues.put(
												"picture",
												bean.getAvatar());
										values.add(contentValues);

										if (!Strings.isNullOrEmpty(bean
												.getUid())
												&& !Strings.isNullOrEmpty(bean.getAvatar())) {
											ChatMember chatMember = new ChatMember();
											// The uid string is parsed as an int to build the jid.
											chatMember.setmJid(ImUtils.uid2jid(Integer.parseInt(bean.getUid())));
											chatMember.setmImageUrl(bean.getAvatar());
											mNetChatMembers.add(chatMember);
											mNetAffairMembers.add(AffairsManager.getInstance().chatM2AffairM(chatMember));
										}
									}

									// cache the avatars for this affair
									if (mNetAffairMembers.size() > 0 && affair != null) {
										ContantValue.NetAffairAvatarMap.put(affair.getAid(), mNetAffairMembers);
									}

									// The merge can pick up these avatars through the cache even
									// if the db write below has not finished.
									handler.sendMessage(handler.obtainMessage(
											1, uidList));
									MemberCursorManager.getInstance().updatePictureByUidList(ModifyMemberActivity.this, values);
									Logger.d("hdf loadImage end:" + System.currentTimeMillis());
								}

								@Override
								public void profileBatchQueryError(String error) {
									Logger.d("hdf loadImage error:" + error);
									handler.sendMessage(handler.obtainMessage(1, uidList));
								}
							});

			// A non-zero return means the request failed at once, so the merge still runs with
			// local data.
			if (errorVal != XingeError.NO_ERROR.code()) {
				Logger.d("hdf loadImage error");
				handler.sendMessage(handler.obtainMessage(1, uidList));
			}
		}
	}
	

}
