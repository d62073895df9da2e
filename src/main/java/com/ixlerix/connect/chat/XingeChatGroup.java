/*
 * Holds one chat group's member lists, extra member maps, integer group info and named properties,
 * and moves them to and from XML. toXML first packs the member names, extra members and group info
 * into one JSON object, stores it as the "muc#user_structure" property along with the room name,
 * and then writes out every property. So calling it changes what getProperties returns. parseXML
 * and parseXMLForMember go the other way: each fills a new group from pull-parser events. Both
 * must start on an opening "item" tag and return null on any other tag.
 */
package com.ixlerix.connect.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class XingeChatGroup
{
  /**
   * Members whose names go into the "rosterList" JSON array; a HashSet, so duplicates by
   * XingeChatMember.equals collapse and array order follows hash iteration.
   */
  Set<XingeChatMember> members = Sets.newHashSet();
  
  /**
   * Serialized as "subMemberlist" in the same way as members, but only when non-empty.
   */
  Set<XingeChatMember> subMembers = Sets.newHashSet();
  
  XingeChatMember owner = null;
  
  /**
   * Integer-valued group info written whole as "fullGroupID"; an "orgID" key also produces the
   * "muc#roomconfig_conference" property.
   */
  Map<String, Integer> fullGroupInfo = Maps.newHashMap();
  
  /**
   * Each map is one extra member entry; the whole set becomes the "extraMemberlist" JSON array.
   */
  Set<Map<String, Integer>> extraMembers = Sets.newHashSet();
  
  /**
   * Keyed by property name, so adding a property with an existing name replaces the earlier one;
   * this is why repeated toXML calls do not duplicate entries.
   */
  Map<String, MessageElementFactory.MessageProperty> properties = Maps.newHashMap();
  
  String createdOn = null;
  
  String subject = null;
  
  String groupId = null;
  
  String chatRoomService = null;
  
  public String toXML()
  {
    StringBuilder buf = new StringBuilder();
    
    StringBuffer bufferData=new StringBuffer();
    // Every entry appended below ends with a comma; the trailing one is trimmed after the last
    // entry.
    bufferData.append("{");

    try
    {
      ArrayList<String> list=new ArrayList<String>();
      // Example: two members whose names parse to "a" and "b" give "\"rosterList\":[\"a\",\"b\"],"
      // (order as the set iterates).
      for (XingeChatMember member : this.members){
    	  
    	  list.add(XingeStringUtils.parseName(member.getJid()));
      }
      if(list.size() > 0){
    	  bufferData.append(String.format("\"rosterList\":%s,", JSON.toJSONString(list)));
      }
      
      //sub members
      if(!this.subMembers.isEmpty()){
    	  ArrayList<String> subList=new ArrayList<String>();
          for (XingeChatMember member : this.subMembers){
        	  subList.add(XingeStringUtils.parseName(member.getJid()));
          }
          if(subList.size() > 0){
        	  bufferData.append(String.format("\"subMemberlist\":%s,", JSON.toJSONString(subList)));
          }
      }
      //extra group members
      if(!this.extraMembers.isEmpty()){
    	  // fastjson serializes the set of maps as an array of JSON objects, e.g. [{"k":1}].
    	  bufferData.append(String.format("\"extraMemberlist\":%s,", JSON.toJSONString(this.extraMembers)));
      }
      //full group info
      if(!this.fullGroupInfo.isEmpty()){
    	  
    	  bufferData.append(String.format("\"fullGroupID\":%s,", JSON.toJSONString(this.fullGroupInfo)));
    	  
    	  // The orgID value is turned into a string, so a value of 7 becomes the property value
    	  // "7".
    	  if(this.fullGroupInfo.containsKey("orgID")){
    		  addProperty("muc#roomconfig_conference", String.valueOf(this.fullGroupInfo.get("orgID")), null);
    	  }
      }
      
      // drop the trailing comma, if any entry was written
      if(bufferData.charAt(bufferData.length()-1) == ','){
    	  // Example: "{\"rosterList\":[\"a\"]," becomes "{\"rosterList\":[\"a\"]", then closes to
    	  // a valid object; with no entries the buffer is just "{" and ends as "{}".
    	  bufferData.deleteCharAt(bufferData.length()-1); 
      }
      bufferData.append("}");
      addProperty("muc#user_structure", bufferData.toString(), null);
      // The subject is escaped here because it goes into the property value as XML text.
      addProperty("muc#room_name", StringUtils.escapeForXML(this.subject), null);
      
      list.clear();
    }catch(Exception e){
    	Logger.i(e.getLocalizedMessage());
    	e.printStackTrace();
    }finally{
    	System.gc();
    }
    
    
    
    // The output is only the concatenated property elements, in map iteration order, with no
    // enclosing group element.
    for (MessageElementFactory.MessageProperty mp : this.properties.values()) {
      buf.append(mp.toXML());
    }
    return buf.toString();
  }
  
  public Set<XingeChatMember> getMembers()
  {
    return Collections.unmodifiableSet(this.members);
  }
  
  public void addMember(XingeChatMember member)
  {
    this.members.add(member);
  }
  
  public void addSubMembers(XingeChatMember member){
	  this.subMembers.add(member);
  }
  
  public XingeChatMember getOwner()
  {
    return this.owner;
  }
  
  public void setOwner(XingeChatMember owner)
  {
    this.owner = owner;
  }
  
  public Collection<MessageElementFactory.MessageProperty> getProperties()
  {
    return Collections.unmodifiableCollection(this.properties.values());
  }
  
  public void addProperty(String name, String value, String any)
  {
    this.properties.put(name, new MessageElementFactory.MessageProperty(name, value, any));
  }
  
  public void addFullGroupInfo(String key, Integer value){
	  this.fullGroupInfo.put(key, value);
  }
  
  public void addExtraMembers(Map<String, Integer> extraInfo){
	  this.extraMembers.add(extraInfo);
  }
  
  public String getGroupId()
  {
    return this.groupId;
  }
  
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }
  
  public String getChatRoomService()
  {
    return this.chatRoomService;
  }
  
  public void setChatRoomService(String chatRoomService)
  {
    this.chatRoomService = chatRoomService;
  }
  
  public static XingeChatGroup parseXML(XmlPullParser parser)
    throws Exception
  {
    // Stays null unless the parser is currently on an "item" start tag.
    XingeChatGroup newGroup = null;
    

    if (parser.getName().equals("item"))
    {
      newGroup = new XingeChatGroup();
      for (;;)
      {
        int eventType = parser.getEventType();
        // 2 is XmlPullParser.START_TAG, 3 is END_TAG and 1 is END_DOCUMENT.
        if (2 == eventType)
        {
          String tagName = parser.getName();
          if (tagName.equals("item"))
          {
            String parsejid = parser.getAttributeValue(null, "jid");
            String id = XingeStringUtils.parseName(parsejid);
            
            String createTime = parser.getAttributeValue(null, "createTime");
            
            String subject = parser.getAttributeValue(null, "name");
            
            // The full jid is kept as the chat room service, while the group id keeps only the
            // name part that parseName returns.
            newGroup.setChatRoomService(parsejid);
            newGroup.setCreatedOn(createTime);
            newGroup.setSubject(subject);
            if (id != null) {
              newGroup.setGroupId(id);
            }
          }
          else if (tagName.equals("property"))
          {
            String key = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");
            String any = parser.getAttributeValue("", "setOn");
            
            // nextText leaves the parser on the property's end tag; element text, when present,
            // overrides the "value" attribute.
            String text = parser.nextText();
            if ((text != null) && (!TextUtils.isEmpty(text))) {
              value = text;
            }
            newGroup.addProperty(key, value, any);
          }
          else
          {
            Logger.e("<group> NOT SUPPORTED XML TAG:" + tagName);
          }
        }
        // Event type is read again because nextText may have moved the parser; the loop ends on
        // the closing "item" tag or at end of document.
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
    }
    return newGroup;
  }
  
  public static XingeChatGroup parseXMLForMember(XmlPullParser parser)
    throws Exception
  {
    XingeChatGroup newGroup = null;
    

    // Same entry rule as parseXML, but the loop below runs until the closing "group" tag, so end
    // tags of nested elements do not stop it.
    if (parser.getName().equals("item"))
    {
      newGroup = new XingeChatGroup();
      for (;;)
      {
        int eventType = parser.getEventType();
        if (2 == eventType)
        {
          String tagName = parser.getName();
          if (tagName.equals("item"))
          {
            String parsejid = parser.getAttributeValue(null, "jid");
            String id = XingeStringUtils.parseName(parsejid);
            String subject = parser.getAttributeValue(null, "name");
            
            // The "name" attribute sets the subject first; a later "subject" child element
            // replaces it.
            newGroup.setSubject(subject);
            if (id != null) {
              newGroup.setGroupId(id);
            }
          }
          else if ((!tagName.equals("owner")) && (!tagName.equals("member")))
          {
            if (tagName.equals("property"))
            {
              String key = parser.getAttributeValue(null, "name");
              String value = parser.getAttributeValue(null, "value");
              String any = parser.getAttributeValue("", "setOn");
              
              String text = parser.nextText();
              if ((text != null) && (!TextUtils.isEmpty(text))) {
                value = text;
              }
              newGroup.addProperty(key, value, any);
            }
            else if (tagName.equals("subject"))
            {
              String subject = parser.nextText();
              newGroup.setSubject(subject);
            }
            else
            {
              Logger.e("<group> NOT SUPPORTED XML TAG:" + tagName);
            }
          }
          else
          {
            // Owner and member elements are handed to XingeChatMember.parseXML; a null result is
            // dropped, otherwise the tag name decides whether it becomes the owner or joins
            // members.
            XingeChatMember member = XingeChatMember.parseXML(parser);
            if (member != null) {
              if (tagName.equals("owner")) {
                newGroup.setOwner(member);
              } else {
                newGroup.addMember(member);
              }
            }
          }
        }
        if (3 == parser.getEventType())
        {
          if (parser.getName().equalsIgnoreCase("group")) {
            break;
          }
        }
        else if (1 == eventType) {
          break;
        }
        parser.next();
      }
    }
    return newGroup;
  }
  
  public String getSubject()
  {
    return this.subject;
  }
  
  public void setSubject(String subject)
  {
    this.subject = subject;
  }
  
  public String getCreatedOn()
  {
    return this.createdOn;
  }
  
  public void setCreatedOn(String createdOn)
  {
    this.createdOn = createdOn;
  }
}
