/*
 * Reads and writes the xinge_organization table through the shared OrgDataBaseHelper instance and
 * turns rows into Organization objects. Most queries build a Cursor by a helper query, raw SQL or
 * an id IN list, and hand it to cursor2Organization, which reads the rows, keeps only types 0 and
 * 101 and closes the cursor. The three update methods all go through updateOrgBySelection, which
 * matches one orgid. queryOrganizationsByAdmin first finds the current user through
 * UserCursorManager by the mobile number kept in UserSharedPreferencesHelper, then joins
 * organizations against xinge_admin.
 */
package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Organization 对象的Cursor管理
 */
public class OrganizationCursorManager {
    // 插入组织
    public long insertOrganization(Context context, ContentValues contentValues) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        // Unlike the list overload below, this is an instance method and passes back the helper's
        // insert result.
        return dataBaseHelper.insert("xinge_organization", contentValues);
    }
    
    public static void insertOrganization(Context context, List<Organization> orgs) {
        // Each organization is converted with getContentValues and the whole list goes to the
        // helper in a single call; an empty orgs list still reaches the helper, just with no rows.
        List<ContentValues> values = new ArrayList<ContentValues>();
        for(Organization organization : orgs) {
            values.add(organization.getContentValues());
        }
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        dataBaseHelper.insert("xinge_organization", values);
    }
    
    public static int queryOrganizationCount(Context context) {
        // -1 comes back when the query throws or yields no row, so callers can tell a failure from
        // a real count of 0.
        int result = -1;
        Cursor cursor = null;
        try {
            OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
            
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "select count(*) from xinge_organization ;";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // Returning here still runs the finally block, so the cursor is closed before the
                // count leaves the method.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    
    public static Organization querySingleOrgById(Context context, int orgId) {
        List<Organization> organizations = queryByOrgId(context, orgId);
        
        // When nothing matches, a blank Organization is returned rather than null, so callers must
        // check its id to spot a miss; a row whose type is not 0 or 101 is dropped by
        // cursor2Organization and also ends up here.
        if (organizations.size() > 0) {
            Organization organization = organizations.get(0);
            return organization;
        } else {
            return new Organization();
        }
    }
    

    public static List<Organization> queryByOrgId(Context context, int orgId) {
        String selection = "orgid=?";
        // The id is bound as a string argument, and the rows still pass the type filter in
        // cursor2Organization, so a matching row of another type gives an empty list.
        String[] selectionArgs = { String.valueOf(orgId) };

        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        Cursor cursor = dataBaseHelper.query(
                "xinge_organization", null, selection,
                selectionArgs, null, null, null);
        
        return cursor2Organization(cursor);
    }
    

    // 读取organization
    public static List<Organization> queryOrganizations(Context context) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        // Pinned organizations sort first because top is descending, e.g. top 1 before top 0, and
        // within each group rows are ordered by full pinyin ascending.
        Cursor cursor = dataBaseHelper.query(
                "xinge_organization", null, null, null, null, null,
                "top desc , name_full_py asc ");

        return cursor2Organization(cursor);
    }
    
    //根据 名字和名字的拼音 搜索组织
    public static List<Organization> searchOrganizations(Context context, String key) {
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);

        // Matches the key in either the Chinese name or its full pinyin, limited to type 0 rows;
        // the later filter in cursor2Organization keeps all of them.
        String query = 
                "select * from xinge_organization o where "
                            + "(o.name like ? or o."
                                + "name_full_py like ?) "
                                + "and o.type = 0"
                + " order by o.name_full_py asc;";

        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // The key is wrapped in % on both sides, e.g. "bei" becomes "%bei%" and matches a pinyin
        // of "beijing"; a % or _ inside the key also acts as a LIKE wildcard, and an empty key
        // matches every type 0 row.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + key + "%", "%" + key + "%"});

       return cursor2Organization(cursor);
    }

    // 根据id 删除组织
    public static int deleteOrgById(Context context, int ids) {

        String selection = "orgid=?";
        String[] selectionArgs = { String.valueOf(ids) };
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        // Returns the helper's delete result for this one orgid; this method touches no other
        // table.
        return dataBaseHelper.delete("xinge_organization", selection,
                selectionArgs);
    }

    // 如果代表是组织的管理员，那就需要查询出代表管理的组织
    public static List<Organization> queryOrganizationsByAdmin(Context context) {
        // The user comes from the mobile number stored in preferences; if no local user row
        // matches, queryUserByMobile returns a fresh UserInfo and whatever uid it holds is used in
        // the join.
        UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context.getApplicationContext(),
                UserSharedPreferencesHelper.getMobile());

        int id = user.getuID();
        String[] selectionArgs = { String.valueOf(id) };

        StringBuilder sql = new StringBuilder();
        // Inner join: an organization appears once for each xinge_admin row that links it to this
        // uid, ordered by full pinyin.
        sql.append("select o.* from ")
                .append("xinge_organization").append(" o ").append(",")
                .append("xinge_admin").append(" a where ")
                .append("o.").append("orgid")
                .append("=").append("a.").append("orgid")
                .append(" and ")
                .append("a.").append("uid").append("=?")
                .append(" order by name_full_py asc ;");

        Logger.i("Z_R get org by admin=" + sql.toString());
        SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();

        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        return cursor2Organization(cursor);
    }
    
    public static int updateNameByOrgId(Context context, int orgId, String orgName) {
        ContentValues values = new ContentValues();
        values.put("name", orgName);
        // The pinyin column is recomputed from the new name because sorting and search both read
        // name_full_py; updating name alone would leave those out of step.
        values.put("name_full_py", PinyinUtil.cn2Spell(orgName));
        return updateOrgBySelection(context, orgId, values);
    }
    
    public static int updateInviteFlagByOrgId(Context context, int orgId, int inviteFlag) {
        ContentValues values = new ContentValues();
        values.put("invite_flag", inviteFlag);
        return updateOrgBySelection(context, orgId, values);
    }
    
    // 更新组织置顶标识
    public static int updateTop(Context context, int orgId, int top) {
        ContentValues values = new ContentValues();
        // top is the pin flag that queryOrganizations sorts on in descending order.
        values.put("top", top);
        return updateOrgBySelection(context, orgId, values);
    }

    /**
     * Applies the given columns to the rows whose orgid matches and passes back the helper's
     * update result.
     */
    private static int updateOrgBySelection(Context context, int orgId, ContentValues values) {
        String[] selectionArgs = { String.valueOf(orgId) };
        String selection = "orgid=?";
        
        OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        
        return dataBaseHelper.update("xinge_organization", values, selection, selectionArgs);
    }

    // 查询两个用户共同所在的组织
    public static ArrayList<Organization> querySameOrg(Context context, int uid_a, int uid_b) {

        String[] selectionArgs = { String.valueOf(uid_a), String.valueOf(uid_b) };

        // Selects only id, name and full pinyin for organizations where both users have member
        // rows and uid_b's row has inviteid 0, ordered by pinyin. For uid_a 5 and uid_b 9, each
        // orgid with a member row for 5 and an inviteid 0 member row for 9 is returned.
        String sql = "SELECT m1.orgid, org.name" 
                                            +", org.name_full_py" 
                                            + " FROM xinge_organization as org , "
                                            + "xinge_member as m1,  " 
                                            + "xinge_member as m2 "
                     + "where "
                                 + " m1.uid =? "
                                 + "and " + "m2.uid = ? "
                                 + "and " + "m2.inviteid = 0 "
                                 + " and m1.orgid" 
                                        +" =org.orgid"
                                 + " and m2.orgid"
                                        +" = org.orgid"
                                 + " and m1.orgid" 
                                 + " = m2.orgid"
                  + " order by org.name_full_py;";

       OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        
        ArrayList<Organization> lists = new ArrayList<Organization>();
        
        // Unlike cursor2Organization, this reads fixed column positions 0 to 2 that match the
        // select list and applies no type filter.
        if(null == cursor) {
            return lists;
        }
        
        while(cursor.moveToNext()) {
            Organization organization = new Organization();
            organization.setOrgid(cursor.getInt(0));
            organization.setName(cursor.getString(1));
            organization.setPy_name(cursor.getString(2));
            
            lists.add(organization);
        }
        
        cursor.close();
        
        return lists;
    }

    // 将cursor 转化为organization
    public static ArrayList<Organization> cursor2Organization(Cursor cursor) {

        // Column indexes are looked up once before the loop, and rows are read from the cursor's
        // current position onward, so a fresh cursor yields every row. The cursor is closed here
        // whenever it is non-null, so callers must not use it afterwards.
        ArrayList<Organization> lists = new ArrayList<Organization>();
        try {

            int col_org_root_group_id_index = cursor.getColumnIndex("root_grpid");
            int col_org_invite_flag_index = cursor.getColumnIndex("invite_flag");
            int col_org_name_index = cursor.getColumnIndex("name");
            int col_org_open_mobile_index = cursor.getColumnIndex("open_mobile");
            int col_org_id_index = cursor.getColumnIndex("orgid");
            int col_org_py_name_index = cursor.getColumnIndex("name_full_py");
            int col_org_user_id_index = cursor.getColumnIndex("uid");
            int col_org_version_index = cursor.getColumnIndex("version");
            int col_org_count_index = cursor.getColumnIndex("member_count");
            int col_org_temp_index = cursor.getColumnIndex("type");
            int col_org_mid_index = cursor.getColumnIndex("mid");
            int col_org_top_index = cursor.getColumnIndex("top");
            int col_org_limit_index = cursor.getColumnIndex("limit_view_member");
            
            int col_org_first_py_index = cursor.getColumnIndex("name_brief_py");

            while (cursor.moveToNext()) {
                Organization organization = new Organization();
                organization.setOrgid(cursor.getInt(col_org_id_index));
                organization.setGrpid(cursor.getInt(col_org_root_group_id_index));
                organization.setName(cursor.getString(col_org_name_index));
                organization.setUserid(cursor.getInt(col_org_user_id_index));
                organization.setOpen_mobile(cursor.getInt(col_org_open_mobile_index));
                organization.setInvite_flag(cursor.getInt(col_org_invite_flag_index));
                organization.setPy_name(cursor.getString(col_org_py_name_index));
                organization.setVersion(cursor.getInt(col_org_version_index));
                // The type column is stored through setTemp, and the filter below reads it back
                // with getTemp.
                organization.setTemp(cursor.getInt(col_org_temp_index));
                organization.setMember_count(cursor.getInt(col_org_count_index));
                organization.setCreaterId(cursor.getInt(col_org_mid_index));
                organization.setTop(cursor.getInt(col_org_top_index));
                organization.setLimitViewMember(cursor.getInt(col_org_limit_index));
                //组织名拼音每个首字母
                organization.setFirstPyName(cursor.getString(col_org_first_py_index));

                //只保留类型为 0 或 101 的组织
                if(organization.getTemp()==0||organization.getTemp()==101){
                    lists.add(organization);
                }
            }

        } catch (Exception e) {
            // Any exception, including one from a null cursor, is only logged; rows already added
            // are still returned, so a failure gives a partial or empty list.
            Logger.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lists;
    }

	public static List<Organization> queryOrgByIds(Context context, List<Integer> keys) {
		OrgDataBaseHelper dataBaseHelper = OrgDataBaseHelper.getInstance(context);
        // The id list and the orgid column go to the helper's IN query, and the result passes the
        // same type filter as the other queries.
        Cursor cursor = dataBaseHelper.queryByKeyIn(keys, "xinge_organization","orgid");
		return cursor2Organization(cursor);
	}
}
