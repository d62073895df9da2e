/*
 * Reads topic replies, their detail rows, attachments and author names from the SQLite database
 * that TopicDatabase.getInstance returns for ScheduleState.affairCount. Most reply queries join
 * the reply table with _topic_members to get member_name, then go through one pipeline: buildReply
 * maps the row, loadContent fills the text from the detail table, and loadAttachments runs only
 * when reply_attachments is above zero. Attachment rows are split into attachments (type 1) and
 * refAttachments (any other type). Rows with reply_sent -2 are drafts: getDraftReplyByaid reads
 * only those, and most other reply queries leave them out. Each query opens its own cursors and
 * closes them before returning.
 */
package com.ixlerix.xinge.topic.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.api.topic.Topic;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.model.AlterMsg;
import com.ixlerix.xinge.topic.model.Topic2;
import com.ixlerix.xinge.topic.model.TopicReply2;

import java.util.ArrayList;

public class ReplyDao {
	/**
	 * Helper for the topic database; every query asks it for a readable database.
	 */
	private TopicDatabase dbHelper;

	/**
	 * affairCount is a shared static, and 0 means it has not been resolved yet. Only in that case
	 * is it fetched from UserInfoManger; it then selects the database instance, so it must be set
	 * before getInstance runs.
	 */
	public ReplyDao(Context context) {
		if (ScheduleState.affairCount == 0) {
			ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
		}
		dbHelper = TopicDatabase.getInstance(context, ScheduleState.affairCount);
	}

	/**
	 * Maps a single row by column name, so the cursor must come from a reply query that also
	 * selects member_name. Content and attachments are left empty here; loadContent and
	 * loadAttachments fill them afterwards.
	 */
	private Topic2 buildReply(Cursor cursor, SQLiteDatabase db) {
		Topic2 reply = new Topic2();
		reply.setModifyTime(cursor.getLong(cursor.getColumnIndex("reply_mtime")));
		reply.settServerId(cursor.getLong(cursor.getColumnIndex("reply_topic_id")));
		reply.settLocalId(cursor.getLong(cursor.getColumnIndex("reply_topic_row_id")));
		reply.setAttachCount(cursor.getInt(cursor.getColumnIndex("reply_attachments")));
		reply.setuId(cursor.getLong(cursor.getColumnIndex("reply_uid")));
		reply.setStatus(cursor.getInt(cursor.getColumnIndex("reply_status")));
		reply.setChangCount(cursor.getInt(cursor.getColumnIndex("reply_chg_count")));
		reply.setCreatTime(cursor.getLong(cursor.getColumnIndex("reply_ctime")));
		reply.setdServerId(cursor.getLong(cursor.getColumnIndex("reply_detail_id")));
		reply.setRefDServerId(cursor.getLong(cursor.getColumnIndex("reply_ref_detail_id")));
		reply.setRefRServerId(cursor.getLong(cursor.getColumnIndex("reply_ref_reply_id")));
		reply.setrLocalId(cursor.getLong(cursor.getColumnIndex("reply_row_id")));
		reply.setSent(cursor.getInt(cursor.getColumnIndex("reply_sent")));
		reply.setType(cursor.getInt(cursor.getColumnIndex("reply_type")));
		reply.setrServerId(cursor.getLong(cursor.getColumnIndex("reply_id")));
		reply.setUserName(cursor.getString(cursor.getColumnIndex("member_name")));
		return reply;
	}

	/**
	 * Attachments are matched to the reply's server id by default. Rows whose
	 * attachment_file_deluid is not 0 are always skipped.
	 */
	private Topic2 loadAttachments(SQLiteDatabase db, Topic2 reply) {
		String sql = "select * from " + TopicDatabase.attachmentTable + " where attachment_reply_id=" + reply.getrServerId()
				+ " and attachment_file_deluid==0 ";
		// For reply_sent -1 or -2 the lookup uses the local row id instead, through
		// attachment_reply_row_id.
		if (reply.getSent() == -1 || reply.getSent() == -2) {
			// 补充本地ID
			sql = "select * from " + TopicDatabase.attachmentTable + " where attachment_reply_row_id=" + reply.getrLocalId()
					+ " and attachment_file_deluid==0 ";
		}
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AffairAttachment attach = AttachmentDao.getAttach(cursor);
				if (attach.getType() == 1) {
					reply.attachments.add(attach);
				} else {
					reply.refAttachments.add(attach);
				}
			}
		}
		// Runs on both paths, including when rawQuery returned null.
		DbUtils.closeCursor(cursor);
		return reply;
	}

	/**
	 * dServerId is passed in rather than read from the reply, so getRefReply can load the text of
	 * a different detail row. Only the first matching detail row is used.
	 */
	private Topic2 loadContent(SQLiteDatabase db, Topic2 reply, long dServerId) {
		Cursor cursor2 = db.rawQuery("select detail_content,detail_attachments from " + TopicDatabase.detailTable + " where detail_id="
				+ dServerId, null);
		if (cursor2 != null && cursor2.moveToFirst()) {
			reply.setContent(cursor2.getString(0));
			// detail_attachments holds the comma-separated attachment ids that getRefReply later
			// splits and queries.
			reply.setRefAttchments(cursor2.getString(1));
			// Type 0 replies have their content parsed as an AlterMsg JSON object. A parse failure
			// is swallowed, so alterMsg stays unset and the raw content is kept.
			if (reply.getType() == 0) {
				try {
					AlterMsg msg = JSON.parseObject(reply.getContent(), AlterMsg.class);
					reply.setAlterMsg(msg);
				} catch (Exception e) {
				}
			}

		}
		DbUtils.closeCursor(cursor2);
		return reply;
	}

	/**
	 * Builds a reply from the first row only and returns null when there is none. Content is
	 * loaded first, then attachments if the count is positive.
	 */
	private Topic2 queryReply(SQLiteDatabase db, String sql, String[] args) {
		Topic.log_write("java:ReplayDaoImpl.getjReply in");
		Cursor cursor = db.rawQuery(sql, args);
		Topic2 reply = null;
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					reply = buildReply(cursor, db);
					// 加载内容
					reply = loadContent(db, reply, reply.getdServerId());
					// 加载附件
					if (reply.getAttachCount() > 0) {
						reply = loadAttachments(db, reply);
					}
				}
			} finally {
				// Closes and logs the exit even when buildReply or a loader throws. The exception
				// still propagates to the caller.
				DbUtils.closeCursor(cursor);
				Topic.log_write("java:ReplayDaoImpl.getjReply out");
			}
		} else {
			DbUtils.closeCursor(cursor);
			Topic.log_write("java:ReplayDaoImpl.getjReply out");
		}
		return reply;
	}

	/**
	 * Any exception while mapping rows is swallowed. The caller then gets the details built so
	 * far, possibly an empty list, and never an exception.
	 */
	private ArrayList<TopicReply2> queryDetails(String sql, String[] args) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<TopicReply2> details = new ArrayList<TopicReply2>();
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					TopicReply2 detail = buildDetail(cursor, db);
					details.add(detail);
				}
			} catch (Exception e) {
			} finally {
				DbUtils.closeCursor(cursor);
			}
		} else {
			DbUtils.closeCursor(cursor);
		}
		return details;
	}

	/**
	 * Maps one detail row, then resolves its attachments and its author's name with separate
	 * queries.
	 */
	private TopicReply2 buildDetail(Cursor cursor, SQLiteDatabase db) {
		TopicReply2 detail = new TopicReply2();
		detail.setAttachNames(cursor.getString(cursor.getColumnIndex("detail_attachments")));
		detail.setContent(cursor.getString(cursor.getColumnIndex("detail_content")));
		detail.setCreatTime(cursor.getLong(cursor.getColumnIndex("detail_ctime")));
		detail.setdLocalId(cursor.getLong(cursor.getColumnIndex("detail_row_id")));
		detail.setdServerId(cursor.getLong(cursor.getColumnIndex("detail_id")));
		detail.setrLocalId(cursor.getLong(cursor.getColumnIndex("detail_reply_row_id")));
		detail.setrServerId(cursor.getLong(cursor.getColumnIndex("detail_reply_id")));
		detail.setuId(cursor.getLong(cursor.getColumnIndex("detail_uid")));
		detail.settServerId(cursor.getLong(cursor.getColumnIndex("detail_topic_id")));
		detail.setSent(cursor.getInt(cursor.getColumnIndex("detail_sent")));
		if (!StringUtils.isNullOrEmpty(detail.getAttachNames())) {
			// Ids are looked up one at a time. For example "12, 15" splits into "12" and " 15",
			// which are trimmed and queried as "12" and "15". An id with no attachment row is
			// skipped without error.
			String[] attach_ids = detail.getAttachNames().split(",");
			int length = attach_ids.length;
			for (int i = 0; i < length; i++) {
				Cursor cursor0 = db.rawQuery("select * from " + TopicDatabase.attachmentTable + " where attachment_id=?",
						new String[] { attach_ids[i].trim() });
				if (cursor0 != null && cursor0.moveToFirst()) {
					AffairAttachment attach = AttachmentDao.getAttach(cursor0);
					if (attach.getType() == 1) {
						detail.attachments.add(attach);
					} else {
						detail.refAttachments.add(attach);
					}
				}
				DbUtils.closeCursor(cursor0);
			}
		}

		// The name is matched on both the uid and the topic id. If no member row matches, the
		// username stays unset.
		Cursor cursor2 = db.rawQuery("select member_name from " + TopicDatabase.memberTable + " where member_id=? " + " and member_topic_id = " + detail.gettServerId(), new String[] { String.valueOf(detail.getuId()) });
		if (cursor2 != null && cursor2.moveToFirst()) {
			detail.setUsername(cursor2.getString(0));
		}
		DbUtils.closeCursor(cursor2);
		return detail;
	}


	/**
	 * Returns the draft (reply_sent -2) of the given topic, or null if there is none. There is no
	 * ORDER BY, so when several drafts exist SQLite decides which row comes first.
	 */
	public Topic2 getDraftReplyByaid(long tServerId) {
		Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid in");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select  member_name, * from " + TopicDatabase.replyTable + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where reply_topic_id=? " + " and reply_sent==-2", new String[] {
						String.valueOf(tServerId) });
		Topic2 reply = null;
		if (cursor != null && cursor.moveToNext()) {
			reply = buildReply(cursor, db);
			// 加载内容
			reply = loadContent(db, reply, reply.getdServerId());
			// 加载附件
			if (reply.getAttachCount() > 0) {
				reply = loadAttachments(db, reply);
			}
			DbUtils.closeCursor(cursor);
			Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid out 1");
		} else {
			DbUtils.closeCursor(cursor);
			Topic.log_write("java:ReplayDaoImpl.getDraftReplyByaid out 2");
			return null;
		}
		return reply;
	}

	/**
	 * Returns the newest reply in the topic by reply_mtime, leaving out drafts and rows with
	 * reply_id 0. A type 2 reply counts only when its author is ScheduleState.affairCount or its
	 * detail content names that uid as one of its comma-separated "uid:name" entries.
	 */
	public Topic2 getLastCurrentUserReply(long tLocalId) {
		Topic2 reply = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select  m.member_name, d.detail_content,r.*"
				+ "from _topic_replies r, _topic_members m, _topic_details d "
				+ "where  r.reply_topic_id=?  " + " and m.member_topic_id= r.reply_topic_id and m.member_id = r.reply_uid "
				+ " and r.[reply_detail_id]=d.[detail_id] " + "and r.reply_id !=0   " + "and (r.reply_type !=2 "
				+ " or r.reply_uid = ? or (',' || d.[detail_content]) like ?  ) "
				+ "and r.reply_sent!=-2" + "  order by r.reply_mtime desc limit 1";
		// The last argument is built for the LIKE test in the SQL. With affairCount 42 it is
		// "%,42:%", and the content "42:Ann,7:Bo" becomes ",42:Ann,7:Bo" once a comma is
		// prepended, so it matches. Because a comma must come right before the uid, an entry such
		// as "142:" does not match.
		String[] selectionArgs = { String.valueOf(tLocalId), String.valueOf(ScheduleState.affairCount), "%," + ScheduleState.affairCount + ":%" };
		Cursor cursor = null;
		try {
			// Callers get an empty Topic2, not null, when no row qualifies.
			reply = new Topic2();
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.moveToNext()) {
				reply = buildReply(cursor, db);
				// Only the detail text is loaded; attachments and AlterMsg parsing are skipped for
				// this reply.
				reply.setContent(cursor.getString(1));    //content是详情表的内容，不是回复表，因为查出来用不到详情数据所以存在content，所以取出来放进去
			}
		} finally{
			DbUtils.closeCursor(cursor);
		}
		return reply;
	}

	/**
	 * Returns true only when a row matches both reply_id and reply_mtime exactly. Query errors are
	 * swallowed and give false.
	 */
	public boolean getLastReply(int reply_id, double start_reply_id) {
		boolean result = false;
		String sql = "select * from _topic_replies where reply_id = ? and reply_mtime = ? ";
		String[] args = {String.valueOf(reply_id), String.valueOf(start_reply_id)};
		Cursor cursor = null;
		try {
			cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, args);
			if (cursor != null && cursor.moveToNext()) {
					result = true;
			}
		} catch (Exception e) {
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Gives one page of at most 20 type 0, non-draft replies older than time, newest first.
	 * maxReplyId and minReplyId are both excluded.
	 */
	public ArrayList<Topic2> getOldReplyByMtime(long tServerId, long time, int maxReplyId, int minReplyId) {
		StringBuilder replySelection = new StringBuilder();
		replySelection.append(" reply_topic_id=? and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_mtime <?  and ");
		replySelection.append("reply_sent!=-2").append(" and ");
		replySelection.append("reply_type =0");
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where " + replySelection.toString()
				+ "  order by reply_mtime desc limit 20";
		// The order here must match the placeholders: topic, the two excluded ids, then the time
		// bound.
		String[] selectionArgs = { String.valueOf(tServerId),  String.valueOf(maxReplyId),
				String.valueOf(minReplyId), String.valueOf(time) };
		Logger.iForTopic("z----r sql=" + sql);
		ArrayList<Topic2> topics = getReplyList(sql, selectionArgs);
		return topics;
	}

	/**
	 * Offset paging over type 0, non-draft replies, newest first, with one reply id excluded. For
	 * example, limit 20 and offset 40 return the third page.
	 */
	public  ArrayList<Topic2> getPartReply(long tServerId, int offset, int selSecondTrId, int limit) {
		StringBuilder replySelection = new StringBuilder();
		replySelection.append(" reply_topic_id=? and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_sent!=-2").append(" and ");
		replySelection.append("reply_type =0");
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where " + replySelection.toString()
				+ " order by reply_mtime desc limit ? offset ?";
		String[] selectionArgs = { String.valueOf(tServerId),  String.valueOf(selSecondTrId),String.valueOf(limit), String.valueOf(offset)};
		Logger.iForTopic("z----r tLocalId=" + tServerId  + "tSeltRid=" + selSecondTrId);
		return getReplyList(sql, selectionArgs);
	}

	/**
	 * Returns the most recently modified reply with reply_sent 2 in the topic, or null if there is
	 * none.
	 */
	public  Topic2 getReSendReply(long tLocalId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid)" + " where reply_topic_id=?" + " and reply_sent=2"
				+ " " + " order by reply_mtime desc ";
		Topic2 reply = queryReply(db, sql, new String[] { String.valueOf(tLocalId) });
		return reply;
	}

	/**
	 * The reply row is found by server id, but its text and attachment id list come from the
	 * detail row dServerId. Returns null when no reply matches.
	 */
	public Topic2 getRefReply(long rServerId, long dServerId) {
		Topic2 reply;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select  member_name, * from " + TopicDatabase.replyTable + " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) " + "where reply_id=? ",
				new String[] { String.valueOf(rServerId) });
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					reply = buildReply(cursor, db);
					// 加载内容
					reply = loadContent(db, reply, dServerId);
					String refattach = reply.getRefAttchments();
					// The attachment count is not checked here; the id string alone decides. For
					// example ",3,5" loses its leading comma, splits into "3" and "5", and becomes
					// "in( ?,? )", with each id bound to its own placeholder.
					if (false == StringUtils.isNullOrEmpty(refattach)) {
						refattach = refattach.startsWith(",") ? refattach.substring(1, refattach.length()) : refattach;
						String[] refIds = refattach.split(",");
						StringBuilder holders = new StringBuilder();
						for (int i = 0; i < refIds.length; i++) {
							refIds[i] = refIds[i].trim();
							holders.append(i == 0 ? "?" : ",?");
						}
						String sql3 = "select * from " + TopicDatabase.attachmentTable + " where attachment_id in( " + holders.toString() + " )";
						Logger.iForTopic("z-------------r refattach=" + sql3);
						Cursor cursor2 = null;
						try {
							cursor2 = db.rawQuery(sql3, refIds);
							if (cursor2 != null) {
								while (cursor2.moveToNext()) {
									AffairAttachment attach = AttachmentDao.getAttach(cursor2);
									if (attach.getType() == 1) {
										reply.attachments.add(attach);
									} else {
										reply.refAttachments.add(attach);
									}
								}
							}
						} catch (Exception e) {

						} finally {
							DbUtils.closeCursor(cursor2);
						}

					}
				} else {
					reply = null;
				}
			} finally {
				DbUtils.closeCursor(cursor);
			}
		} else {
			reply = null;
			DbUtils.closeCursor(cursor);
		}
		return reply;
	}

	/**
	 * Same filter as getOldReplyByMtime, but returns every reply newer than time, with no row
	 * limit.
	 */
	public ArrayList<Topic2> getReplyByMtime(long tServerId, long time, int maxReplyId,int minReplyId) {
		StringBuilder replySelection = new StringBuilder();
		replySelection.append(" reply_topic_id=? and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_mtime >?  and ");
		replySelection.append("reply_sent!=-2").append(" and ");
		replySelection.append("reply_type =0");
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where " + replySelection.toString()
				+ "  order by reply_mtime desc ";
		String[] selectionArgs = { String.valueOf(tServerId),  String.valueOf(maxReplyId),
				String.valueOf(minReplyId), String.valueOf(time) };
		Logger.iForTopic("z----r sql=" + sql);
		return getReplyList(sql, selectionArgs);
	}

	public Topic2 getReplyByRServerId(long rServerId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) " + "where reply_id=? ";
		// Returns the first reply with that server id, or null.
		Topic2 reply = queryReply(db, sql, new String[] { String.valueOf(rServerId) });
		return reply;
	}

	/**
	 * Selects replies by local row id greater than rLocalId, but orders them by reply_mtime,
	 * newest first. Both id bounds are excluded from the result.
	 */
	public ArrayList<Topic2> getReplyByRid(long tServerId, long rLocalId, long maxReplyId, long minReplyId) {
		StringBuilder replySelection = new StringBuilder();
		replySelection.append(" reply_topic_id=? and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_id !=?  and ");
		replySelection.append("reply_row_id >?  and ");
		replySelection.append("reply_sent!=-2").append(" and ");
		replySelection.append("reply_type =0");
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where " + replySelection.toString()
				+ "  order by reply_mtime desc ";
		String[] selectionArgs = { String.valueOf(tServerId),  String.valueOf(maxReplyId),
				String.valueOf(minReplyId), String.valueOf(rLocalId) };
		return getReplyList(sql, selectionArgs);
	}

	/**
	 * Counts the topic's type 0 replies, drafts included, and subtracts one. A topic with no such
	 * rows therefore yields -1.
	 */
	public int getReplyCount(long tServerId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] selectionArgs = { String.valueOf(tServerId) };
		StringBuilder replySelection = new StringBuilder();
		replySelection.append("reply_topic_id").append("=? ").append(" and ");
		replySelection.append("reply_type =0");
		int count = DbUtils.queryCountBySelection(db, TopicDatabase.replyTable, "*",
				replySelection.toString(), selectionArgs);

		count = count - 1;
		return count;
	}

	/**
	 * Returns every detail row of the reply, newest first by detail_ctime. Errors give a partial
	 * or empty list.
	 */
	public ArrayList<TopicReply2> getReplyDetails(int rServerId) {
		String sql = "select * from " + TopicDatabase.detailTable + " where detail_reply_id=? " + "order by detail_ctime desc ";
		ArrayList<TopicReply2> details = queryDetails(sql, new String[] { String.valueOf(rServerId) });
		return details;
	}

	/**
	 * Shared by all the list queries. Each row gets its content, and its attachments only when
	 * reply_attachments is above zero. An exception stops the loop, is logged, and the replies
	 * collected so far are returned.
	 */
	public ArrayList<Topic2> getReplyList(String sql, String[] selectionArgs) {
		Topic.log_write("java:ReplayDaoImpl.getReplyList in, sql:" + sql);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Topic2> replies = new ArrayList<Topic2>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Topic2 reply = buildReply(cursor, db);
					// 加载内容
					reply = loadContent(db, reply, reply.getdServerId());
					// 加载附件
					if (reply.getAttachCount() > 0) {
						reply = loadAttachments(db, reply);
					}
					replies.add(reply);
				}
			} catch (Exception e) {
				Topic.log_write("java:ReplayDaoImpl.getReplyList throw exception, sql: " + sql);
			} finally {
				Topic.log_write("java:ReplayDaoImpl.getReplyList out, sql: " + sql);
				DbUtils.closeCursor(cursor);
			}
		} else {
			Topic.log_write("java:ReplayDaoImpl.getReplyList out, sql: " + sql);
			DbUtils.closeCursor(cursor);
		}
		return replies;
	}

	/**
	 * The argument is matched against detail_id. When no row matches, an empty TopicReply2 is
	 * returned rather than null.
	 */
	public TopicReply2 getSingleDetail(long detail_row_id) {
		TopicReply2 detail = new TopicReply2();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from " + TopicDatabase.detailTable + " where detail_id=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(detail_row_id) });
		if (cursor != null && cursor.moveToNext()) {
			detail = buildDetail(cursor, db);
		}
		DbUtils.closeCursor(cursor);
		return detail;
	}

	/**
	 * Returns every non-draft reply whose type is not 0, newest first, with no paging.
	 */
	public ArrayList<Topic2> getSystemReply(long tServerId) {
		StringBuilder replySelection = new StringBuilder();
		replySelection.append(" reply_topic_id=? and ");
		replySelection.append("reply_sent!=-2").append(" and ");
		replySelection.append("reply_type !=0");
		String sql = "select  member_name, * from " + TopicDatabase.replyTable
				+ " INNER JOIN _topic_members on (member_topic_id= reply_topic_id and member_id = reply_uid) where " + replySelection.toString()
				+ " order by reply_mtime desc";
		String[] selectionArgs = { String.valueOf(tServerId) };
		return getReplyList(sql, selectionArgs);
	}

	/**
	 * Takes the newest type 4 reply other than mSelRId and copies only its mtime and uid. Returns
	 * null when there is no such reply.
	 */
	public TopicReply2 getTopicTitleMInfo(int tServerId, long mSelRId) {
		TopicReply2 detail = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql2 = "select reply_mtime , reply_uid from " + TopicDatabase.replyTable + " where reply_topic_id=? " + "and reply_id !=? " + "and reply_type=4"
				+ " order by reply_mtime desc";
		Cursor cursor2 = db.rawQuery(sql2, new String[] { String.valueOf(tServerId), String.valueOf(mSelRId) });
		if (cursor2 != null && cursor2.moveToNext()) {
			detail = new TopicReply2();
			detail.setCreatTime(cursor2.getLong(0));
			detail.setuId(cursor2.getLong(1));
			// This name lookup filters by member_id only, so the first matching member row from
			// any topic is used.
			Cursor cursor3 = db.rawQuery("select member_name from " + TopicDatabase.memberTable + " where member_id=? ", new String[] { String
					.valueOf(detail.getuId()) });
			if (cursor3 != null && cursor3.moveToFirst()) {
				detail.setUsername(cursor3.getString(0));
			}
			DbUtils.closeCursor(cursor3);
		}
		DbUtils.closeCursor(cursor2);
		return detail;
	}

}
