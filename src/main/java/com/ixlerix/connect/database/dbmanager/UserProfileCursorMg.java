/*
 * Reads and writes rows of the user-profile table by jid. Queries go through the inherited
 * AND-selection query, and the cursor is turned into ProfileBean or DBUserProfile lists; each
 * parser closes the cursor it is given. Single-record lookups return the first match, or a new
 * empty object when nothing matches, so callers do not get null from them. The room member listing
 * uses one raw SQL join of participants, profiles and the user table. All updates build
 * ContentValues and go through updateProfileByJid, which matches rows on jid.
 */
package com.ixlerix.connect.database.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbUtils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class UserProfileCursorMg extends ImBaseCursorMg
{
  public UserProfileCursorMg()
  {
    super(XingeConnectTable.UserProfile.getTableName());
  }

  /**
   * Returns true for null or empty input and for any nonzero integer: "1" gives true, "0" gives
   * false, null gives true. A non-numeric value makes Integer.parseInt throw
   * NumberFormatException. In the member listing that exception is caught by its outer catch,
   * which ends the loop with the members gathered so far.
   */
  private boolean isCPStatus(final String cpStatus)
  {
      return (Strings.isNullOrEmpty(cpStatus)) ||(Integer.parseInt(cpStatus) != 0);
  }

  /**
   * A null cursor yields an empty list and is not closed here. Column indexes are looked up once,
   * before the row loop, and every row gets a fresh ProfileBean. lastUpdateDate is read as a long,
   * while every other column is read as a string.
   */
  private List<ProfileBean> parseCursor2Bean(final Cursor cursor)
  {
    List<ProfileBean> userProfiles = new ArrayList<ProfileBean>();
    if (null != cursor)
    {
      ProfileBean userProfile = null;
      final int indexAttribute1 = cursor.getColumnIndex("attribute1");
      final int indexAttribute2 = cursor.getColumnIndex("attribute2");
      final int indexAttribute3 = cursor.getColumnIndex("attribute3");

      final int indexBirthday = cursor.getColumnIndex("birthday");
      final int indexEmail = cursor.getColumnIndex("email");
      final int indexAvatar = cursor.getColumnIndex("photoUrl");
      final int indexJid = cursor.getColumnIndex("jid");
      final int indexMobile = cursor.getColumnIndex("phone");
      final int indexName = cursor.getColumnIndex("name");
      final int indexSex = cursor.getColumnIndex("sex");
      final int indexStatus = cursor.getColumnIndex("status");
      final int indexHobby = cursor.getColumnIndex("hobby");
      final int indexlastUpdateDate = cursor.getColumnIndex("lastUpdateDate");
      final int indexRealname = cursor.getColumnIndex("realname");

      while (cursor.moveToNext())
      {
        userProfile = new ProfileBean();
        userProfile.setAvatar(cursor.getString(indexAvatar));
        userProfile.setSex(cursor.getString(indexSex));
        userProfile.setMobile(cursor.getString(indexMobile));
        userProfile.setEmail(cursor.getString(indexEmail));
        userProfile.setBirthday(cursor.getString(indexBirthday));
        userProfile.setHobby(cursor.getString(indexHobby));
        userProfile.setStatus(cursor.getString(indexStatus));
        userProfile.setName(cursor.getString(indexName));
        userProfile.setRealname(cursor.getString(indexRealname));
        userProfile.setJid(cursor.getString(indexJid));
        userProfile.setLastUpdateTime(cursor.getLong(indexlastUpdateDate));
        userProfiles.add(userProfile);
      }
      closeCursor(cursor);
    }
    return userProfiles;
  }

  /**
   * Any exception from DBChatRoom.fromCursor is printed and the initial empty list is returned.
   * The finally block closes the cursor on both paths.
   */
  private List<DBUserProfile> parseCursor2DbProfile(final Cursor cursor)
  {

    List<DBUserProfile> users = new ArrayList<DBUserProfile>();
    try
    {
      users = DBChatRoom.fromCursor(XingeConnectTable.UserProfile, cursor);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeCursor(cursor);
    }
    return users;
  }

  /**
   * Wraps one column and value into one-element arrays, so a single-column lookup shares the
   * multi-column path.
   */
  private List<ProfileBean> queryByOneSelection(final String selectionArg1 , final String selectionArg1Value)
  {
    return queryByTwoSelection(new String[] { selectionArg1 },new String[] { selectionArg1Value }, 1);
  }

  /**
   * Passes the column and value arrays to the inherited AND query, with null for its two trailing
   * arguments, and parses the resulting cursor into ProfileBean objects.
   */
  private List<ProfileBean> queryByTwoSelection(final String[] selectionArgs ,final String[] argsValues ,final int argsLength)
  {
      return parseCursor2Bean(queryByTwoSelecionByAnd(selectionArgs,argsValues,null, null));
  }

  /**
   * Same query as queryByTwoSelection, but parses the rows into DBUserProfile objects through
   * DBChatRoom.fromCursor.
   */
  private List<DBUserProfile> queryByTwoSelectionToDbProfile(final String[] selectionArgs ,final String[] argsValues ,final int argsLength)
  {
      return parseCursor2DbProfile(queryByTwoSelecionByAnd(selectionArgs,argsValues,null, null));
  }
  /**
   * 查询群成员及其资料，以参与者 _id 为键
   */
  public Map<Long,XingeChatMember> GetPartAndProfileAndUserList(String roomJid)
  {
    Logger.iForImModule("GetPartAndProfileAndUserList begin:" + System.currentTimeMillis());
    Map<Long,XingeChatMember> userList = new HashMap<Long,XingeChatMember>();
    long _id = 0;
    String jid = "";
    String socialid = "";
    String socialtype = "";
    String name = "";
    boolean cpStatus;
    String avatar = "";
    String sex = "";
    String phone = "";
    String email = "";
    String birthday = "";
    String hobby = "";
    String status = "";
    String realname = "";

    String upJID = "";
    String xuAvatUrl="" ;
    Cursor cursor = null;
    try
    {
      // The left joins keep every participant of the room even when it has no profile or user row;
      // in that case upJID comes back null. cp.status, up.jid and xu.photoUrl are aliased so they
      // do not collide with up.status, cp.jid and up.photoUrl in the cursor.
      String sql = "SELECT cp._id, cp.jid,cp.identity_id,cp.identity_type,cp.identity_name,cp.status as cpStatus,"
          + "  up.jid as upJID, up.photoUrl,up.sex,up.phone,up.email, up.birthday,up.hobby,up.status,up.name,up.realname, xu.photoUrl as xuAvatUrl FROM "
          + "ChatParticipant as cp  left join UserProfile"
          + " as up on cp.jid = up.jid left join XingeUser"
          + " as xu on cp.jid = xu.jid"
          + " where cp.roomId=? ";
      String[] selectionArgs = new String[1];
      selectionArgs[0] = roomJid;

      cursor = XingeConnectDb.getReadableDB().rawQuery(sql, selectionArgs);

      // The total row count is used below, so that in a room with exactly two participants the
      // inactive ones are still listed.
      int participantNum = cursor.getCount();

      while (cursor != null && cursor.moveToNext())
      {

        // Identity fields are reset for each row. The profile fields are only assigned inside the
        // profile branch, which overwrites each of them.
        _id = 0;  jid = "";  socialid = "";
        socialtype = ""; name = "";  status = "";

        int index_upJID = cursor.getColumnIndex("upJID");
        int index_upAvatUrl = cursor.getColumnIndex("xuAvatUrl");

        int index_id = cursor.getColumnIndex("_id");
        _id = cursor.getLong(index_id);
        int index_jid = cursor.getColumnIndex("jid");
        jid = cursor.getString(index_jid);
        int index_socialId = cursor.getColumnIndex("identity_id");
        socialid = cursor.getString(index_socialId);
        int index_SocialType = cursor.getColumnIndex("identity_type");
        socialtype = cursor.getString(index_SocialType);
        int index_name = cursor.getColumnIndex("identity_name");
        name = cursor.getString(index_name);
        int index_cpStatus = cursor.getColumnIndex("cpStatus");
        String cpStatus_temp = cursor.getString(index_cpStatus);
        cpStatus = isCPStatus( cpStatus_temp);
        // A row is kept when its participant status counts as active, or when the room has exactly
        // two participants. Example: status "0" in a three-member room is skipped; the same status
        // in a two-member room is kept with active set to false.
        if((cpStatus) || (participantNum == 2))
        {
            XingeChatMember userInfo = new XingeChatMember();
            userInfo.setJid(jid);
            userInfo.setSocialId(socialid);
            if(!Strings.isNullOrEmpty(socialtype))
              userInfo.setType(XingeChatType.valueOf(socialtype));
            userInfo.setName(name);
            //是否在库（被删除了）
            if(cpStatus)
            {
                userInfo.setActive(true);
            }
            else
            {
                userInfo.setActive(false);
            }
            upJID = cursor.getString(index_upJID);
            xuAvatUrl = cursor.getString(index_upAvatUrl);
            // With no profile row, the member gets a bean holding only the XingeUser avatar. When
            // that avatar is empty too, the member gets a null profile.
            if (Strings.isNullOrEmpty(upJID))
            {
              //没有资料时，使用 XingeUser 表中的头像
              if (!Strings.isNullOrEmpty(xuAvatUrl))
              {
                ProfileBean  userProfile = new ProfileBean();
                userProfile.setAvatar(xuAvatUrl);
                userInfo.setUserProfile(userProfile);
              }
              else
              {
                userInfo.setUserProfile(null);
              }
            }
            else
            {
              int index_photoUrl = cursor.getColumnIndex("photoUrl");
              avatar = cursor.getString(index_photoUrl);
              // Avatar precedence is the profile photoUrl, then the XingeUser photoUrl, then "".
              // Example: a null up.photoUrl with xu.photoUrl "a.png" gives "a.png".
              avatar = Strings.isNullOrEmpty(avatar)?(Strings.isNullOrEmpty(xuAvatUrl)?"":xuAvatUrl):avatar;
              int index_sex = cursor.getColumnIndex("sex");
              String sex_temp = cursor.getString(index_sex);
              // Null columns become "", so every string in a bean built on this branch is
              // non-null.
              sex = (sex_temp == null)?"":sex_temp;

              int index_phone = cursor.getColumnIndex("phone");
              String phone_temp = cursor.getString(index_phone);
              phone = (phone_temp == null)?"":phone_temp;

              int index_email = cursor.getColumnIndex("email");
              String email_temp = cursor.getString(index_email);
              email = (email_temp == null)?"":email_temp;

              int index_birthday = cursor.getColumnIndex("birthday");
              String birthday_temp = cursor.getString(index_birthday);
              birthday = (birthday_temp == null)?"":birthday_temp;

              int index_hobby = cursor.getColumnIndex("hobby");
              String hobby_temp = cursor.getString(index_hobby);
              hobby = (hobby_temp == null)?"":hobby_temp;

              int index_status = cursor.getColumnIndex("status");
              String status_temp = cursor.getString(index_status);
              status = (status_temp == null)?"":status_temp;

              // This reads up.name from the profile. The identity name was already set on userInfo
              // above, so this value reaches only the profile bean.
              int index_profileName = cursor.getColumnIndex("name");
              String name_temp = cursor.getString(index_profileName);
              name = (name_temp == null)?"":name_temp;

              int index_realname = cursor.getColumnIndex("realname");
              String realname_temp = cursor.getString(index_realname);
              realname = (realname_temp == null)?"":realname_temp;

              ProfileBean  userProfile = new ProfileBean();
              userProfile.setAvatar(avatar);
              userProfile.setSex(sex);
              userProfile.setMobile(phone);
              userProfile.setEmail(email);
              userProfile.setBirthday(birthday);
              userProfile.setHobby(hobby);
              userProfile.setStatus(status);
              userProfile.setName(name);
              userProfile.setRealname(realname);
              userInfo.setUserProfile(userProfile);
            }
            // The key is the participant _id; a repeated _id would replace the earlier entry.
            userList.put(_id,userInfo);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure is printed, and the map built up to that row is still returned.
      e.printStackTrace();
    }
    finally
    {
      closeCursor(cursor);
    }
    Logger.iForImModule("GetPartAndProfileAndUserList end:" + System.currentTimeMillis());
    return userList;
  }

  public String queryAvatar(final String jid)
  {
    // A null or empty jid returns "" without querying. Otherwise the result is the first match's
    // avatar, or the avatar of an empty bean when no row matches.
    if (Strings.isNullOrEmpty(jid))
    {
      return "";
    }
    return querySingleBeanByJid(jid).getAvatar();
  }

  public DBUserProfile queryByJid(final String jid)
  {
      // A null jid throws NullPointerException here. When no row matches, a new DBUserProfile is
      // returned.
      Preconditions.checkNotNull(jid);
      List<DBUserProfile> users   =   queryByTwoSelectionToDbProfile(new String[]{"jid"},new String[]{jid}, 1);
      return (users.size() > 0)?users.get(0): new DBUserProfile();
  }

  public String queryByJidExt(final String jid)
  {
    // Strips the jid to its bare address before the name lookup, so a full address with a resource
    // still matches the stored row.
    String name = XingeStringUtils.parseBareAddress(jid);
    return queryName(name);
  }

  public String queryName(final String jid)
  {
      ProfileBean userProfile = querySingleBeanByJid(jid);
      // Prefers realname and falls back to name: realname "" with name "Bo" gives "Bo".
      return (Strings.isNullOrEmpty(userProfile.getRealname()))? userProfile.getName() :userProfile.getRealname();
  }

  public ProfileBean queryProfileBeanWithAvatarSex(final String jid)
  {
      return  querySingleBeanByJid(jid);
  }

  public ProfileBean querySingleBeanByJid(final String jid)
  {
      // When several rows share the jid, only the first is used.
      List<ProfileBean> combindUser   = queryByOneSelection("jid",jid);
      if (combindUser.size() > 0)
      {
        return combindUser.get(0);
      }
      Logger.iForImModule("z----r userprofile is null");
      return new ProfileBean();

  }

  public int updateAvatarForUserProfile(final String jid, final String avatar)
  {
    // The avatar passes through DbUtils.checkValue, and the jid is reduced to its bare address.
    // The returned count comes from updateProfileByJid.
    String avatarString = DbUtils.checkValue(avatar);
    String bareJid = XingeStringUtils.parseBareAddress(jid);
    ContentValues values = new ContentValues();
    values.put("photoUrl", avatarString);
    return updateProfileByJid(bareJid, values);
  }

  public void updateByProfile(String jid, UserDetailResultIQ iq)
  {
    // Unlike the other updaters, this uses the jid as given, without stripping it to a bare
    // address. Hobby and status are cleared to "", the IQ name is written to both name and
    // realname, and lastUpdateDate is set to the current time in milliseconds. The update count is
    // discarded.
    ContentValues values = new ContentValues();
    values.put("birthday", iq.getBirthday());
    values.put("name", iq.getName());
    values.put("email", iq.getEmail());
    values.put("phone", iq.getMobile());
    values.put("hobby", "");
    values.put("sex", iq.getSex());
    values.put("status", "");
    values.put("photoUrl", iq.getAvatar());
    values.put("realname", iq.getName());
    values.put("lastUpdateDate",
        System.currentTimeMillis());
    updateProfileByJid(jid, values);
  }

  public void updateNameForUserProfile(final String jid, final String name)
  {
    // Writing the same value to name and realname means queryName returns it whichever column it
    // prefers.
    String checkedName = DbUtils.checkValue(name);
    String bareJid = XingeStringUtils.parseBareAddress(jid);
    ContentValues values = new ContentValues();
    values.put("name", checkedName);
    values.put("realname", checkedName);
    updateProfileByJid(bareJid, values);
  }

  public int updateProfileByJid(final String jid, final ContentValues values)
  {
    // The jid must equal the stored value exactly. The inherited update returns the row count,
    // which callers may use to detect that no row matched.
    final String whereClause = "jid=?";
    final String[] whereArgs = { jid };

    return update(values, whereClause, whereArgs);
  }

  public void updateStatusForUserProfile(final String jid, final String status)
  {
    // Only the status column changes; the jid is reduced to its bare address first.
    String checkedStatus = DbUtils.checkValue(status);
    String bareJid = XingeStringUtils.parseBareAddress(jid);
    ContentValues values = new ContentValues();
    values.put("status", checkedStatus);
    updateProfileByJid(bareJid, values);
  }

}
