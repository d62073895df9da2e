/*
 * Represents one chat participant, identified by bare jid, social id and chat type, plus an
 * optional name, owner flag, join time, active flag and member count. Instances are built by the
 * jid-classifying constructor, the field constructor, fromDB, and pull-parser readers for roster
 * items, join notices and leave notices. They go back out through insertToDatabaseWithRoom and
 * toXML. equals and hashCode both read the jid, the social id as getSocialId returns it, and the
 * type. So members that differ only in name, or in a social id on a non-social type, are equal and
 * collapse in sets.
 */
package com.ixlerix.connect.chat;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ixlerix.connect.connect.IXingeConnect;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.database.DBChatParticipant;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class XingeChatMember  implements Comparable<XingeChatMember>
  {
    /**
     * Null means never set; isActive treats that as active and insertToDatabaseWithRoom then
     * leaves the stored flag alone.
     */
    private Boolean mIsActive = null;
    private ProfileBean mUserProfile = null;
    /**
     * Raw join time string, parsed on demand by getJoinedOnAsDate.
     */
    String mJoinedOn = null;
    String mBareJid;
    private String mSocialId;
    private XingeChatType mType;
    private String mName;
    private boolean isOwner;
    private String mUserAvatar;
    /**
     * Member count text taken from the "num" attribute of join or leave notices.
     */
    private String memberNum;
    
    public XingeChatMember()
    {
    	
    }
    
    /**
     * Sorts the address into a fixed kind; every kind except the system assistant gets social id
     * "-1", a type and a bare jid. A null argument throws from checkNotNull, and a system
     * multicast jid throws IllegalArgumentException.
     */
    public XingeChatMember(String bareJid)
    {
      Preconditions.checkNotNull(bareJid);
      String userName = XingeStringUtils.parseBareAddress(bareJid);
      if (ChatConstant.isSystemAssistantJid(userName))
      {
        // system assistant jids leave the member unset
      }
      else if (ChatConstant.isSystemTeamJid(userName))
      {
        setJid(userName);
        setSocialId("-1");
        setType(XingeChatType.SYSTEM_TEAM);
        setName("team@xinge");
      }
      else if (ChatConstant.isMyComputerJid(userName))
      {
        setJid(userName);
        setSocialId("-1");
        setType(XingeChatType.MY_COMPUTER);
        setName("我的电脑");
      }
      else if (ChatConstant.isGroupSendJid(userName))
      {
        // The group-send marker is removed, so "x.group_send" is stored as jid "x".
        setJid(userName.replace(".group_send", ""));
        setSocialId("-1");
        setType(XingeChatType.GROUP_SEND);
        setName("群发消息");
      }
      else
      {
        if (ChatConstant.isSystemMulticastJid(userName)) {
          throw new IllegalArgumentException("CANNOT CREATE CHAT MEMBER FOR " + userName + ", NOT A VALID CHAT MEMBER");
        }
        setJid(userName);
        setSocialId("-1");
        setType(XingeChatType.NATIVE);
      }
    }
    
    public XingeChatMember(String jid, String socialId, XingeChatType type, String name)
    {
      Preconditions.checkNotNull(jid);
      // Only the bare address is kept, so a resource part in the given jid is discarded.
      this.mBareJid = StringUtils.parseBareAddress(jid);
      this.mSocialId = socialId;
      this.mType = type;
      this.mName = name;
    }
    
    public String getMemberNum(){
    	return this.memberNum;
    }
    public void setMemberNum(String num){
    	this.memberNum = num;
    }
    /**
     * Calls methods on this member's jid, social id and type, so they must be non-null before this
     * member is compared.
     */
    public boolean equals(Object obj)
    {
      boolean b = false;
      if ((obj instanceof XingeChatMember))
      {
        XingeChatMember other = (XingeChatMember)obj;
        if ((getJid().equals(other.getJid())) && (getSocialId().equals(other.getSocialId())) && (getType().equals(other.getType()))) {
          b = true;
        }
      }
      return b;
    }
    
    /**
     * Uses the same three getters as equals, so equal members give equal hashes; null parts count
     * as 0.
     */
    public int hashCode()
    {
      int h = getJid() != null ? getJid().hashCode() : 0;
      h = 31 * h + (getSocialId() != null ? getSocialId().hashCode() : 0);
      h = 31 * h + (getType() != null ? getType().hashCode() : 0);
      return h;
    }
    
    /**
     * Tries sources in order until one gives a non-empty name: by type (own name for SYSTEM_TEAM
     * and MY_COMPUTER, user table for NATIVE), then the participant name in the owner's room when
     * owner is given, then the user profile, then this member's own name. A null type is logged
     * and still falls through to the later sources.
     */
    public String getDisplayName(String owner)
    {
      String name = "";
      if (getType() == null)
      {
        Logger.e("INVALID chat member:" + toString());
      }
      else if ((XingeChatType.SYSTEM_TEAM.equals(getType())) || (XingeChatType.MY_COMPUTER.equals(getType())))
      {
        name = getName();
      }
      else if (XingeChatType.NATIVE.equals(getType()))
      {
        name = ManagedObjectFactory.XingeUser.queryXingeUserByJidExt(getJid());
      }
    
      if ((Strings.isNullOrEmpty(name)) && (!Strings.isNullOrEmpty(owner))) {
        name = ManagedObjectFactory.ChatParticipant.queryNameExt(getJid(), owner);
      }
    
      if (Strings.isNullOrEmpty(name)) {
        name = ManagedObjectFactory.UserProfile.queryByJidExt(getJid());
      }
      
      if (Strings.isNullOrEmpty(name)) {
          name = getName();
        }
    
      return name;
    }
    
    public boolean isCurrentXingeUser()
    {
      boolean b = false;
      try
      {
        IXingeConnect xingeService = XingeService.getBinder();
        
        String jid = null;
        if (xingeService != null) {
          jid = xingeService.getConfiguration().getCurrentUser();
        }
        
        // Compared case-insensitively with the current user from the service configuration; a
        // missing service, a null user or any exception gives false.
        if ((jid != null) && (jid.equalsIgnoreCase(this.mBareJid))) {
          b = true;
        }
      }
      catch (Exception e)
      {
        Logger.e(e.getMessage(), e);
      }
      return b;
    }
    
    public static XingeChatMember getCurrentUserAsMember()
    {
      XingeChatMember member = null;
      try
      {
        IXingeConnect xingeService = XingeService.getBinder();
        
        String jid = null;
        if (xingeService != null) {
          jid = xingeService.getUser();
        }
        if (jid != null)
        {
          // The one-argument constructor is used, so the current user's jid is classified like any
          // other address before its profile name is set.
          member = new XingeChatMember(jid);
          member.setName(ManagedObjectFactory.UserProfile.queryName(jid));
        }
      }
      catch (Exception e)
      {
        Logger.e(e.getMessage(), e);
      }
      return member;
    }
    
    public static XingeChatMember getDefaultUnknownMember()
    {
      XingeChatMember member = null;
      try
      {
        // Placeholder with INVALID type and active set to false, so isActive returns false for it.
        member = new XingeChatMember("xinge", "-1", XingeChatType.INVALID, "Owner Left");
        member.setActive(false);
      }
      catch (Exception e)
      {
        Logger.e(e.getMessage(), e);
      }
      return member;
    }
    
    /**
     * Example: jid "a@x" with type NATIVE gives "a@x(NATIVE)"; a null jid gives "(NATIVE)" and a
     * null type gives "a@x()".
     */
    public String getMemberID()
    {
      StringBuilder buf = new StringBuilder();
      if (this.mBareJid != null) {
        buf.append(this.mBareJid);
      }
      buf.append("(");
      if (getType() != null) {
        buf.append(getType().name());
      }
      buf.append(")");
      return buf.toString();
    }
    
    /**
     * Copies each column into a new member; setJid reduces the stored jid to its bare form.
     */
    public static XingeChatMember fromDB(DBChatParticipant participantObject)
    {
      Preconditions.checkNotNull(participantObject, "participants cannot be null");
      String jid = participantObject.getJid();
      XingeChatMember member = new XingeChatMember();
      member.setJid(jid);
      member.setSocialId(participantObject.getUId());
      member.setType(participantObject.getType());
      member.setName(participantObject.getName());
      member.setActive(participantObject.isActive());
      return member;
    }
    
    /**
     * Returns null without touching the database when the jid is null. Otherwise it fetches the
     * participant row for this jid, type and room, copies over only the fields that are set here,
     * so missing values keep what is stored, and saves the context.
     */
    public DBChatParticipant insertToDatabaseWithRoom(String roomId)
    {
      DBChatParticipant dbparticipant = null;
    
      String userId = getSocialId();
      XingeChatType type = getType();
      String name = getName();
      if (this.mBareJid == null)
      {
        Logger.e("Cannot insert to database, jid is null");
      }
      else
      {
        ManagedObjectContext managedObjectContext = new ManagedObjectContext();
        dbparticipant = managedObjectContext.participantWithJid(this.mBareJid, type, roomId, true);
        
        if (userId != null) {
          dbparticipant.setUId(userId);
        }
        if (this.mIsActive != null) {
          dbparticipant.setActive(this.mIsActive.booleanValue());
        }
        if (this.mJoinedOn != null) {
          dbparticipant.setJoinedOn(this.mJoinedOn);
        }
        if (name != null) {
          dbparticipant.setName(name);
        }
        managedObjectContext.saveContext();
      }
      return dbparticipant;
    }
    
    /**
     * Example: an owner with jid "a@x" and no join time gives <owner jid="a@x"></owner>;
     * non-owners use the "member" tag.
     */
    public String toXML()
    {
      StringBuilder buf = new StringBuilder();
      String tag = "member";
      if (isOwner()) {
        tag = "owner";
      }
      buf.append("<" + tag);
      if (this.mJoinedOn != null) {
        buf.append(" joinedOn=\"" + StringUtils.escapeForXML(this.mJoinedOn) + "\"");
      }
      buf.append(" jid=\"" + StringUtils.escapeForXML(getJid()) + "\"");
      buf.append(">");
      if (this.mUserProfile != null) {}
      buf.append("</" + tag + ">");
      return buf.toString();
    }
    
    /**
     * Must start on an "item" start tag, otherwise returns null. Reads jid, joinedOn, affiliation
     * and displayName from that tag; a later displayName child element overrides the attribute.
     * Returns null if no jid was found.
     */
    public static XingeChatMember parseXML(XmlPullParser parser)
      throws Exception
    {
      XingeChatMember newMember = null;
      if (parser.getName().equals("item"))
      {
        boolean owner = false;
        String jid = null;
        String socialId = "-1";
        XingeChatType type = XingeChatType.NATIVE;
        String name = null;
        String joinedOn = null;
        for (;;)
        {
          int eventType = parser.getEventType();
          if (2 == eventType)
          {
            String tagName = parser.getName();
            if (tagName.equals("item"))
            {
              jid = parser.getAttributeValue(null, "jid");
              joinedOn = parser.getAttributeValue("", "joinedOn");
              String role = parser.getAttributeValue(null, "affiliation");
              name = parser.getAttributeValue(null, "displayName");
              
              // Only the affiliation "owner" sets the owner flag; any other value or a missing
              // attribute leaves it false.
              if ("owner".equals(role)) {
                owner = true;
              }
            }
            else if ("displayName".equals(tagName))
            {
              name = parser.nextText();
            }
            else
            {
              Logger.e("<member> NOT SUPPORTED XML TAG:" + tagName);
            }
          }
          // Reread because nextText may have moved the parser to an end tag; the loop stops on the
          // closing "item" or at end of document.
          if (3 == parser.getEventType())
          {
            if (parser.getName().equalsIgnoreCase("item")) {
              break;
            }
          }
          else if (1 == eventType) {
            break;
          }
          parser.next();
        }
        if (jid != null)
        {
          if (type != null) {
            newMember = new XingeChatMember(jid, socialId, type, name);
          } else {
            newMember = new XingeChatMember(jid);
          }
          newMember.setOwner(owner);
          if (joinedOn != null) {
            newMember.setJoinedOn(joinedOn);
          }
        }
      }
      return newMember;
    }
    
    /**
     * Reads a "join" element: "from" gives the jid, "regTime" the join time and "num" the member
     * count. A missing "num" attribute leaves the count null. Returns null unless the parser
     * starts on "join" and a jid is found.
     */
    public static XingeChatMember parseXMLForJoined(XmlPullParser parser)
      throws Exception
    {
      XingeChatMember newMember = null;
      if (parser.getName().equals("join"))
      {
        boolean owner = false;
        String jid = null;
        String socialId = "-1";
        XingeChatType type = XingeChatType.NATIVE;
        String name = null;
        String joinedOn = null;
        String memberNum = "";
        for (;;)
        {
          int eventType = parser.getEventType();
          if (2 == eventType)
          {
            String tagName = parser.getName();
            if (tagName.equals("join"))
            {
              jid = parser.getAttributeValue(null, "from");
              joinedOn = parser.getAttributeValue("", "regTime");
              memberNum = parser.getAttributeValue("", "num");
              Logger.d("member num = " + memberNum);
              
              String role = parser.getAttributeValue(null, "affiliation");
              
              if ("owner".equals(role)) {
                owner = true;
              }
            }
            else if ("displayName".equals(tagName))
            {
              name = parser.nextText();
            }
            else
            {
              Logger.e("<member> NOT SUPPORTED XML TAG:" + tagName);
            }
          }
          if (3 == parser.getEventType())
          {
            if (parser.getName().equalsIgnoreCase("join")) {
              break;
            }
          }
          else if (1 == eventType) {
            break;
          }
          parser.next();
        }
        if (jid != null)
        {
          if (type != null) {
            newMember = new XingeChatMember(jid, socialId, type, name);
          } else {
            newMember = new XingeChatMember(jid);
          }
          newMember.setMemberNum(memberNum);
          newMember.setOwner(owner);
          if (joinedOn != null) {
            newMember.setJoinedOn(joinedOn);
          }
          MessageElementFactory.GroupJoined groupJoined = new MessageElementFactory.GroupJoined();
          if (newMember != null) {
            groupJoined.addMember(newMember);
          }
        }
      }
      return newMember;
    }
    
    /**
     * Reads a "leave" element: "who" gives the jid and "num" the member count. Stops at the
     * closing "leave" tag, and returns null if the tag or the jid is missing.
     */
    public static XingeChatMember parseXMLForLeft(XmlPullParser parser)
      throws Exception
    {
      XingeChatMember newMember = null;
      if (parser.getName().equals("leave"))
      {
        String jid = null;
        String socialId = "-1";
        XingeChatType type = XingeChatType.NATIVE;
        String name = null;
        String memberNum = "";
        for (;;)
        {
          int eventType = parser.getEventType();
          if (2 == eventType)
          {
            String tagName = parser.getName();
            if (tagName.equals("leave"))
            {
              jid = parser.getAttributeValue(null, "who");
              memberNum = parser.getAttributeValue("", "num");
            }
            else
            {
              Logger.e("<member> NOT SUPPORTED XML TAG:" + tagName);
            }
          }
          if (3 == parser.getEventType())
          {
            if (parser.getName().equalsIgnoreCase("leave")) {
              break;
            }
          }
          else if (1 == eventType) {
            break;
          }
          parser.next();
        }
        if (jid != null)
        {
          if (type != null) {
            newMember = new XingeChatMember(jid, socialId, type, name);
          } else {
            newMember = new XingeChatMember(jid);
          }
          newMember.setMemberNum(memberNum);
        }
      }
      return newMember;
    }
    
    public String getJid()
    {
      return this.mBareJid;
    }
    
    public void setJid(String jid)
    {
      // Every stored jid goes through parseBareAddress, so all setter paths keep only the bare
      // address.
      this.mBareJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid);
    }
    
    public boolean isOwner()
    {
      return this.isOwner;
    }
    
    public void setOwner(boolean isOwner)
    {
      this.isOwner = isOwner;
    }
    
    /**
     * Example: FACEBOOK with id "123" returns "123"; NATIVE with id "123", or a null type, returns
     * "-1".
     */
    public String getSocialId()
    {
      return (getType() != null) && (getType().isSocialType()) ? this.mSocialId : "-1";
    }
    
    public void setSocialId(String socialAccountId)
    {
      this.mSocialId = socialAccountId;
    }
    
    public XingeChatType getType()
    {
      return this.mType;
    }
    
    public void setType(XingeChatType type)
    {
      this.mType = type;
    }
    
    public String getName()
    {
      return this.mName;
    }
    
    public void setName(String name)
    {
      this.mName = name;
    }
    
    public boolean isActive()
    {
      return this.mIsActive == null ? true : this.mIsActive.booleanValue();
    }
    
    public void setActive(boolean isActive)
    {
      this.mIsActive = Boolean.valueOf(isActive);
    }
    
    public String getUserAvatar()
    {
      return this.mUserAvatar;
    }
    
    public void setUserAvatar(String UserAvatar)
    {
      this.mUserAvatar = UserAvatar;
    }
    
    public String toString()
    {
      StringBuilder buf = new StringBuilder();
      buf.append(super.toString()).append(":{");
      buf.append("jid:").append(getJid()).append(",");
      buf.append("type:").append(getType() != null ? getType().name() : null);
      buf.append("}");
      return buf.toString();
    }
    
    public ProfileBean getUserProfile()
    {
      return this.mUserProfile;
    }
    
    public void setUserProfile(ProfileBean mUserProfile)
    {
      this.mUserProfile = mUserProfile;
    }
    
    public String getJoinedOn()
    {
      return this.mJoinedOn;
    }
    
    public Date getJoinedOnAsDate()
    {
      String joinedOnStr = getJoinedOn();
      Date joinedOnDate = null;
      // A null or empty join time yields the current time instead of null.
      if ((joinedOnStr == null) || ("".equals(joinedOnStr)))
      {
        joinedOnDate = new Date();
      }
      else
      {
        DateFormat df = XingeStringUtils.XEP_0082_UTC_FORMAT;
        try
        {
          joinedOnDate = df.parse(joinedOnStr);
        }
        catch (ParseException e)
        {
          // On a parse failure the error is printed and null is returned.
          e.printStackTrace();
        }
      }
      return joinedOnDate;
    }
    
    public void setJoinedOn(String mJoinedOn)
    {
      this.mJoinedOn = mJoinedOn;
    }
    
    public void getUserStatus() {}
    
    public void setUserStatus() {}
    
    /**
     * Orders by name, with null names first. Gives -1 when the other member is null.
     */
    public int compareTo(XingeChatMember another)
    {
      if (another == null) {
        return -1;
      }
      if (this.mName == null) {
        return another.mName == null ? 0 : -1;
      }
      if (another.mName == null) {
        return 1;
      }
      return this.mName.compareTo(another.mName);
    }
  }
