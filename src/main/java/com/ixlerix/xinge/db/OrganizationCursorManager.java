/*
 * Reads and writes organization rows in the local SQLite tables xinge_organization and
 * xinge_org_location, going through the singleton DataBaseHelper for every access. Query methods
 * build SQL that joins organizations with their location row (and, for some, the admin or member
 * tables). They hand the resulting cursor to cursor2Organization, which maps each row to an
 * Organization, drops rows whose temp is neither 0 nor 101, and closes the cursor. Batch inserts
 * turn objects into ContentValues through org2Values and orgLocation2Values, while the
 * single-field updates build their own values. Both tables key a row by the organization id in
 * _id, so location rows are inserted, updated and deleted by the same id as the organization.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.model.OrgLocation;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCursorManager {
	/**
	 * Lazily created single instance; the manager holds no other state, so this only gives callers
	 * one shared entry point.
	 */
	private static OrganizationCursorManager mManager;

	private OrganizationCursorManager() {

	}

	public static OrganizationCursorManager getCursorManagerInstance() {
		if (mManager == null) {
			mManager = new OrganizationCursorManager();
		}
		return mManager;
	}

	/**
	 * Inserts a prepared row as given; the caller's ContentValues must already use the
	 * xinge_organization column names, and the return value is whatever the helper's insert
	 * reports.
	 */
	public long insertOrganization(Context context, ContentValues orgValues) {
		return DataBaseHelper.getInstance(context).insert(
				"xinge_organization", orgValues);
	}

	/**
	 * 查询组织表
	 */
	public List<Organization> queryOrganizations(Context context) {
		// The LEFT JOIN keeps organizations that have no location row, and the CASE turns their
		// missing org_location into 0. They therefore sort after any organization with a positive
		// location, then by pinyin name: locations 5, 2 and none come out as 5, 2, then the
		// unlocated ones alphabetically.
		String sql = "SELECT A._id _id," + " A.grp_id grp_id,"
				+ " A.user_id user_id," + " A.name name,"
				+ " A.py_name py_name,"
				+ " A.open_mobile open_mobile ,"
				+ " A.invite_flag invite_flag,"
				+ " A.creator_uid creator_uid,"
				+ " A.location_local location_local,"
				+ " A.temp temp,"
				+ " A.member_count member_count,"
				+ " A.version version,"
				+ " case WHEN B.org_location ISNULL THEN 0 ELSE B.org_location END as org_location"
				+ " FROM xinge_organization"
				+ " as A LEFT JOIN xinge_org_location"
				+" as B ON A._id = B._id ORDER BY org_location "+" DESC" +", A.py_name";
		// The cursor is not closed here, because cursor2Organization closes it when done.
		Cursor cursor = DataBaseHelper.getInstance(context)
				.getWritableDatabase().rawQuery(sql,null);
		return cursor2Organization(cursor);
	}


	/**
	 * Returns the number of organization rows, or -1 if the count row cannot be read or the query
	 * throws.
	 */
	public int queryOrganizationCount(Context context){
		Cursor oCursor = null;
		try{
			SQLiteDatabase db = DataBaseHelper
					.getInstance(context).getWritableDatabase();
			String sql = "select count(*) from xinge_organization";
			oCursor = db.rawQuery(sql, null);
			if (!oCursor.moveToFirst()) {
				return -1;
			}
			return oCursor.getInt(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != oCursor){
				oCursor.close();
			}
		}
		return -1;
	}

	/**
	 * 根据id查询组织名称
	 */
	public String queryOrgNameById(Context context, int orgid){
		Cursor cursor = null;
		// Stays empty when no row has this id or the query fails, so callers get an empty string
		// rather than null.
		String name = "";
		try {
			String[] projection = {"name"};
			String selection = "_id = ?";
			String [] selectionArgs = {String.valueOf(orgid)};
			
			cursor = DataBaseHelper.getInstance(context).query("xinge_organization", projection, selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(e.getMessage());
		}finally{
            if(cursor != null)
            {
                cursor.close();
            }
        }
		
		return name;
	}

	public List<Organization> searchOrganizations(Context context,
			String nameOrSpell) {
		List<Organization> organizations = new ArrayList<Organization>();
		// Matches the text anywhere in the name or pinyin name: "ab" becomes the pattern %ab% for
		// both placeholders, and any % or _ in the input also act as LIKE wildcards. The inner
		// join drops organizations without a location row, and only rows with temp 0 are returned.
		String sql = "select * from xinge_organization o, "
				+ "xinge_org_location l"
				+ " where o._id = l._id and (o.name like ? or "
				+ "o.py_name like ?)" + " and o.temp"
				+ " = 0" + " order by l.org_location desc, o."
				+ "py_name asc;";
		String[] args = new String[] { "%" + nameOrSpell + "%",
				"%" + nameOrSpell + "%" };
		Cursor cursor = DataBaseHelper.getInstance(context)
				.getWritableDatabase().rawQuery(sql, args);
		organizations = cursor2Organization(cursor);
		return organizations;
	}
	
	/**
	 * Removes only the organization row; its location row is deleted separately through
	 * deleteOrgLocationByOid.
	 */
	public int deleteOrgById(Context context,int id){
		String where = "_id=?";
		String[] selectionArgs = {String.valueOf(id)};
		return DataBaseHelper.getInstance(context)
		.delete("xinge_organization", where, selectionArgs);
	}
	
	public void deleteOrgLocationByOid(Context context,int oid) {
		String where = "_id=?";
		String[] selectionArgs = {String.valueOf(oid)};
		DataBaseHelper.getInstance(context)
		.delete("xinge_org_location", where, selectionArgs);
	}

	/**
	 * 查询当前用户作为管理员的组织
	 */
	public List<Organization> queryOrganizationsByAdmin(Context context) {
		List<Organization> organizations = new ArrayList<Organization>();
		// Resolves the current user's id from the mobile number stored in preferences;
		// queryUserByMobile returns an empty UserInfo rather than null when no user matches.
		int uid = UserCursorManager.getInstance()
				.queryUserByMobile(context.getApplicationContext(),
				UserSharedPreferencesHelper.getMobile()).getuID();
		// The inner joins require both a location row and an admin row linking this organization
		// to the user; the result is sorted by pinyin name only.
		String sql = "select o.*, l.org_location from xinge_organization o, "
				+ "xinge_org_location l, "
				+ "xinge_admin admin"
				+ " where o._id = l._id and o._id"
				+" = admin.org_id and admin.user_id = ?"
				+ " order by o.py_name asc;";
		String[] args = new String[] { String.valueOf(uid)};
		Cursor cursor = DataBaseHelper.getInstance(context)
				.getWritableDatabase().rawQuery(sql, args);
		organizations = cursor2Organization(cursor);
		return organizations;
	}

	/**
	 * Returns the organization's user_id column, or -1 when no row matches or the query fails.
	 */
	public int queryCreatorIdByOrgId(Context context,int orgid) {
		final String GET_CREATOR_ID_ORGID_SQL = "select o.user_id from xinge_organization o where o._id=? ; ";
		int creatorId = -1;
		Cursor cursor = null;
		try {
			cursor = DataBaseHelper.getInstance(context)
					.getWritableDatabase().rawQuery(GET_CREATOR_ID_ORGID_SQL, new String[]{String.valueOf(orgid)});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				creatorId = cursor.getInt(cursor.getColumnIndex("user_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 if(cursor != null)
	            {
	                cursor.close();
	            }
		}
		return  creatorId;
	}

	public int updateNameByOrgId(Context context, int orgid, String newName) {
		String whereClause = "_id=?";
		String[] whereArgs = {String.valueOf(orgid)};
		ContentValues values = new ContentValues();
		values.put("name",newName);
		// py_name is recomputed from the new name so that pinyin searches and sorting stay in step
		// with it.
		values.put("py_name",PinyinUtil.cn2Spell(newName));
		return DataBaseHelper.getInstance(context).update("xinge_organization", values, whereClause, whereArgs);
	}

	/**
	 * Performs the same update as updateInviteByOrgId: both write the given value into
	 * invite_flag.
	 */
	public int updateInviteFlagByOrgId(Context context, int orgid, int flag) {
		String whereClause = "_id=?";
		String[] whereArgs = {String.valueOf(orgid)};
		ContentValues values = new ContentValues();
		values.put("invite_flag",flag);
		return DataBaseHelper.getInstance(context).update("xinge_organization", values, whereClause, whereArgs);
	}

	public int updateInviteByOrgId(Context context, int orgid, int invite) {
		String whereClause = "_id=?";
		String[] whereArgs = {String.valueOf(orgid)};
		ContentValues values = new ContentValues();
		values.put("invite_flag",invite);
		return DataBaseHelper.getInstance(context).update("xinge_organization", values, whereClause, whereArgs);
	}

	/**
	 * Returns the organization with this id as a list; the list is empty if there is no location
	 * row for it or cursor2Organization filters it out by temp.
	 */
	public List<Organization> queryByOrgId(Context context,int orgid) {
		List<Organization> organizations = new ArrayList<Organization>();
		String sql = "select * from xinge_organization o, "
				+ "xinge_org_location l"
				+ " where o._id = l._id and o."
				+"_id = ?"
				+ " order by l.org_location asc;";
		String[] args = new String[] { String.valueOf(orgid)};
		Cursor cursor = DataBaseHelper.getInstance(context)
				.getWritableDatabase().rawQuery(sql, args);
		organizations = cursor2Organization(cursor);
		return organizations;
	}

	public int queryMaxLocationLocal(Context context) {
		Cursor cursor = null;
		int mLocationLocal = -1;
		try {
			SQLiteDatabase db = DataBaseHelper
					.getInstance(context).getWritableDatabase();
			String sql = "select max(l.org_location) from "
					+ "xinge_org_location l;";
			cursor = db.rawQuery(sql, null);
			// An aggregate query yields one row, so the loop reads a single value; -1 is left only
			// if the query throws.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				mLocationLocal = cursor.getInt(0);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 if(cursor != null)
	         {
	             cursor.close();
	         }
		}
		return mLocationLocal;
	}

	public ArrayList<Organization> querySameOrg(Context context, int uID_a,
			int uID_b) {
		// Self-joins the member table so that only organizations where both users have a
		// membership row remain. Only org_id, name and py_name are selected, so
		// cursor2Organization takes the id from org_id and leaves other fields, including temp, at
		// the Organization defaults, which then decide whether its temp filter keeps each row.
		String sql = "SELECT m1.org_id, org.name, org.py_name "
					+" FROM xinge_organization"
					+" as org , xinge_member"
					+" as m1,  xinge_member as m2"
					+" where  m1.user_id =? and m2.user_id = ?"
					+" and m1.org_id =org._id and m2.org_id = org._id and m1.org_id = m2.org_id"
					+" order by org.py_name;";
		SQLiteDatabase db = DataBaseHelper.getInstance(context)
				.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(uID_a),String.valueOf(uID_b)});
		return cursor2Organization(cursor);
	}
	/**
	 * Copies the organization's location_local into an OrgLocation and writes it to the matching
	 * location row; if no location row exists, nothing is updated.
	 */
	public int updateLocationLocal(Context context, Organization item) {
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(item.getOrgid())};
		OrgLocation location = new OrgLocation();
		location.setOrgid(item.getOrgid());
		location.setOrgLocation(item.getLocation_local());
		return DataBaseHelper.getInstance(context)
				.update("xinge_org_location",
						orgLocation2Values(location), where, whereArgs);
	}
	public int updateMemberCount(Context context, Organization item) {
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(item.getOrgid())};
		ContentValues values = new ContentValues();
		// _id is written with the same value the where clause matches, so only member_count
		// actually changes.
		values.put("_id", item.getOrgid());
		values.put("member_count", item.getMember_count());
		return DataBaseHelper.getInstance(context)
				.update("xinge_organization", values, where, whereArgs);
	}
	
	/**
	 * Converts each organization with org2Values, which does not write member_count, and passes
	 * the whole list to the helper's batch insert.
	 */
	public void insertOrganization(Context context,List<Organization> orgs){
		List<ContentValues> organizationValues = new ArrayList<ContentValues>();
		for (int i = 0; i < orgs.size(); i++) {
			ContentValues orgValues = org2Values(orgs.get(i));
			organizationValues.add(orgValues);
		}
		DataBaseHelper.getInstance(context).insert(
				"xinge_organization", organizationValues);
	}
	
	public void insertOrganizationLocation(Context context,List<OrgLocation> orgLocations){
		List<ContentValues> orgLocationValues = new ArrayList<ContentValues>();
		for (int i = 0; i < orgLocations.size(); i++) {
			ContentValues locationValues = orgLocation2Values(orgLocations.get(i));
			orgLocationValues.add(locationValues);
		}
		DataBaseHelper.getInstance(context).insert("xinge_org_location", orgLocationValues);
	}
	
	/**
	 * Only the id is written; org_location is not set here, so the new row gets whatever the table
	 * gives a missing column.
	 */
	public void insertOrganizationLocation(Context context, OrgLocation location) {
		ContentValues locationValues = new ContentValues();
		locationValues.put("_id", location.getOrgid());
		DataBaseHelper.getInstance(context).insert(
				"xinge_org_location", locationValues);
	}
	
	public ArrayList<Organization> cursor2Organization(Cursor cursor){
		ArrayList<Organization> orgs = new ArrayList<Organization>();
		try {
			// Column indexes are looked up once per cursor; getColumnIndex gives -1 for a column
			// the query did not select, and the matching guarded setter below is then skipped.
			int groupIdIndex = cursor.getColumnIndex("grp_id");
			int inviteFlagIndex = cursor.getColumnIndex("invite_flag");
			int nameIndex = cursor.getColumnIndex("name");
			int openMobileIndex= cursor.getColumnIndex("open_mobile");
			int orgIdIndex = cursor.getColumnIndex("_id");
			int orgIndex = cursor.getColumnIndex("org_id");
			int spellIndex = cursor.getColumnIndex("py_name");
			int userIdIndex = cursor.getColumnIndex("user_id");
			int versionIndex= cursor.getColumnIndex("version");
			int locationIndex= cursor.getColumnIndex("org_location");
			int menberCountIndex = cursor.getColumnIndex("member_count");
			int tempIndex = cursor.getColumnIndex("temp");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Organization organization = new Organization();
				if (orgIdIndex >= 0) {
					organization.setOrgid(cursor.getInt(orgIdIndex));
				}
				// When both _id and org_id are present, a non-empty org_id overrides the id taken
				// from _id; for example org_id "12" sets the id to 12.
				if (orgIndex >= 0) {
					String orgidStr = cursor.getString(orgIndex);
					if (!Strings.isNullOrEmpty(orgidStr)) {
						int orgid = Integer.valueOf(orgidStr);
						organization.setOrgid(orgid);
					}
				}
				if (groupIdIndex >= 0) {
					organization.setGrpid(cursor.getInt(groupIdIndex));
				}

				if (nameIndex >= 0) {
					organization.setName(cursor.getString(nameIndex));
				}
				if (userIdIndex >= 0) {
					organization.setUserid(cursor.getInt(userIdIndex));
				}
				if (openMobileIndex >= 0) {
					organization.setOpen_mobile(cursor.getInt(openMobileIndex));
				}
				if (inviteFlagIndex >= 0) {
					organization.setInvite_flag(cursor.getInt(inviteFlagIndex));
				}
				
				if (spellIndex >= 0) {
					organization.setPy_name(cursor.getString(spellIndex));
				}
				if(versionIndex >= 0){
					organization.setVersion(cursor.getInt(versionIndex));
				}
				
				if (locationIndex >= 0) {
					organization.setLocation_local(cursor.getInt(locationIndex));
				}
				
				if (tempIndex >= 0) {
					organization.setTemp(cursor.getInt(tempIndex));
				}
				if (menberCountIndex >= 0) {
					organization.setMember_count(cursor.getInt(menberCountIndex));
				}
				// 只保留 temp 为 0 或 101 的组织
				if(organization.getTemp() == 0 || organization.getTemp() == 101){
					orgs.add(organization);
				}
				
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			// Any exception, such as a non-numeric org_id, is only logged, so the caller gets the
			// rows mapped before the failure.
			Logger.e(e.getMessage());
		}finally{
			// The cursor is closed in every case, so callers must not reuse it after this method
			// returns.
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		return orgs;
	}
	
	/**
	 * Builds a full organization row for insertion; member_count is not among the columns written.
	 */
	private ContentValues org2Values(Organization org) {
		ContentValues orgValues = new ContentValues();
		orgValues.put("grp_id", org.getGrpid());
		orgValues.put("invite_flag", org.getInvite_flag());
		orgValues.put("name", org.getName());
		orgValues.put("open_mobile", org.getOpen_mobile());
		orgValues.put("_id", org.getOrgid());
		orgValues.put("user_id", org.getUserid());
		orgValues.put("py_name", org.getPy_name());
		orgValues.put("version", org.getVersion());
		orgValues.put("temp", org.getTemp());
		return orgValues;
	}
	/**
	 * Shared by the batch insert and updateLocationLocal; it stores the organization id as _id so
	 * the row lines up with the organization's _id.
	 */
	private ContentValues orgLocation2Values(OrgLocation location) {
		ContentValues values = new ContentValues();
		values.put("_id", location.getOrgid());
		values.put("org_location", location.getOrgLocation());
		return values;
	}
}
