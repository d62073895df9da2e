/*
 * Turns the child element of incoming XMPP IQ stanzas into the app's response objects for Smack.
 * register installs one shared XingeIQProvider for every element-name and namespace pair listed in
 * XingeIQProviderSupported. When Smack hands parseIQ a parser sitting on such an element,
 * XingeIQProviderSupported.fromString picks the type, and a per-type branch or private helper
 * walks the XML. Every walk follows the same loop: look at the current event, act on start tags,
 * stop on the type's closing tag or at the end of the document, and otherwise call next(). The
 * parser's cursor is the only state passed between parseIQ and the helpers, so each helper call
 * resumes exactly where the previous one stopped.
 */
package com.ixlerix.connect.provider;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.channel.packet.account.AccountResponse;
import com.ixlerix.connect.channel.packet.datetime.DateTimeResponse;
import com.ixlerix.connect.channel.packet.function.FunctionSupportResponse;
import com.ixlerix.connect.channel.packet.lastactivity.LastActivityResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatMemberRegisterInfoResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomIndexResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomInfoResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomMemberResponse;
import com.ixlerix.connect.channel.packet.muc.GroupChatRoomQueryResponse;
import com.ixlerix.connect.channel.packet.muc.GroupInfoResponse;
import com.ixlerix.connect.channel.packet.profile.ProfileBatchResponse;
import com.ixlerix.connect.channel.packet.profile.ProfileResponse;
import com.ixlerix.connect.channel.packet.pubsub.PubsubQueryResponse;
import com.ixlerix.connect.chat.XingeChatGroup;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.model.GroupMemberInfoBean;
import com.ixlerix.connect.channel.model.ProfileBatchBean;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * One instance serves all registered pairs. It keeps no per-stanza fields, so the chosen branch
 * depends only on the element name and namespace seen in each call.
 */
public class XingeIQProvider implements IQProvider {
    /**
     * Created by the first getInstance call and reused afterwards, so register and any later
     * caller get the same object.
     */
    private static XingeIQProvider _sharedProvider = null;

    /**
     * Registers the same provider for every enum constant, NONE included. parseIQ answers NONE
     * stanzas with null.
     */
    public static void register() {
        XingeIQProviderSupported[] providers = XingeIQProviderSupported.values();

        for (XingeIQProviderSupported e : providers) {
            ProviderManager.getInstance().addIQProvider(e.getName(), e.getNamespace(), XingeIQProvider.getInstance());
        }
    }

    public static XingeIQProvider getInstance() {
        if (_sharedProvider == null) {
            _sharedProvider = new XingeIQProvider();
        }

        return _sharedProvider;
    }

    /**
     * Expects the parser to sit on the start tag of the IQ child element, because the loops below
     * examine that first event before advancing. Types with no branch here, for example
     * GROUP_CREATE, MEMBERSHIP and GROUP_CHATROOM_QUERY, reach the final return with a null
     * response. Non-numeric text in the date-time and last-activity paths makes parseLong throw
     * NumberFormatException out of this method.
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        XingeIQ xingeIQResponse = null;
        String startName = parser.getName();
        String startNameSpace = parser.getNamespace();
        Logger.d("startName = " + startName);
        Logger.d("startNameSpace = " + startNameSpace);

        // The namespace decides the type. The element name matters only for namespaces shared by
        // several constants, such as conference versus groupindex in the room namespace.
        XingeIQProviderSupported type = XingeIQProviderSupported.fromString(startName, startNameSpace);

        // An unknown namespace resolves to NONE, so Smack receives null instead of a response
        // object.
        if(XingeIQProviderSupported.NONE.equals(type)) {
            return null;
        } else if(XingeIQProviderSupported.GRUP_CHATROOM_QUERY_CONFERENCE.equals(type)) {
            GroupChatRoomQueryResponse groupChatRoomResponse = new GroupChatRoomQueryResponse();

            XingeChatGroup group = null;

            // Each call returns one group and leaves the cursor past it, so groups are collected
            // in document order until the helper meets the closing conference tag and returns
            // null. Two item elements give two addGroup calls.
            while ((group = roomQueryIntoMaps(parser, XingeIQProviderSupported.GRUP_CHATROOM_QUERY_CONFERENCE.getName())) != null) {
                groupChatRoomResponse.addGroup(group);
            }

            xingeIQResponse = groupChatRoomResponse;
        } else if(XingeIQProviderSupported.GROUP_CHATROOM_INDEX.equals(type)) {
            GroupChatRoomIndexResponse groupChatRoomIndexResponse = new GroupChatRoomIndexResponse();

            XingeChatGroup group = null;

            // Same collecting loop as for conference, but the helper is told to stop on the
            // closing groupindex tag.
            while ((group = roomQueryIntoMaps(parser, XingeIQProviderSupported.GROUP_CHATROOM_INDEX.getName())) != null) {
                groupChatRoomIndexResponse.addGroup(group);
            }

            xingeIQResponse = groupChatRoomIndexResponse;
        } else if(XingeIQProviderSupported.GROUP_MUC_EXTRA.equals(type)) {
            xingeIQResponse = groupChatRoomExtraIntoMaps(parser);
        } else if(XingeIQProviderSupported.GROUP_QUERY.equals(type)) {
            GroupInfoResponse groupInfoResponse = new GroupInfoResponse();

            XingeChatGroup group = null;

            // groupInfoIntoMaps returns null on a closing membership tag or at the end of the
            // document, which ends this loop.
            while ((group = groupInfoIntoMaps(parser)) != null) {
                groupInfoResponse.addGroup(group);
            }

            xingeIQResponse = groupInfoResponse;
        } else if(XingeIQProviderSupported.XMPP_LAST.equals(type)) {
            // Unlike the group branches, this helper and the three below build and return the
            // finished response themselves.
            return lastIntoMaps(parser);
        } else if(XingeIQProviderSupported.USER_PROPERTY_TEMP.equals(type)) {
            return profileInfoIntoMapsTemp(parser);
        } else if(XingeIQProviderSupported.GET_USER_BATCH.equals(type)) {
            return profileBatchInfoIntoMaps(parser);
        } else if(XingeIQProviderSupported.GROUP_CHATMEMBER_REGISTERINFO.equals(type)) {
            return groupMemberInfoIntoMaps(parser);
        } else if(XingeIQProviderSupported.PUBSUB_QUERY.equals(type)) {
            PubsubQueryResponse pubsubQueryResponse = new PubsubQueryResponse();

            // Each item overwrites domain and node, so with two items the response keeps the
            // second item's values. A missing attribute sets null.
            while (true) {
                int eventType = parser.getEventType();
                if (eventType == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    if("item".equals(name)) {
                        String domain = parser.getAttributeValue(null, "domain");
                        String node = parser.getAttributeValue(null, "node");

                        pubsubQueryResponse.setDomain(domain);
                        pubsubQueryResponse.setNode(node);
                    }
                } else if(eventType == XmlPullParser.END_TAG) {
                    // The closing pubsub tag is matched without case. Closing item tags fall
                    // through to next().
                    if("pubsub".equalsIgnoreCase(parser.getName())) {
                        return pubsubQueryResponse;
                    }
                } else if(eventType == XmlPullParser.END_DOCUMENT) {
                    return pubsubQueryResponse;
                }

                parser.next();
            }
        } else if (XingeIQProviderSupported.FUNCTION_SUPPORT.equals(type)) {
            Logger.d("HW_FUNCTION_SUPPORT parse IQ ... ");
            FunctionSupportResponse functionSupportResponse = new FunctionSupportResponse();

            while (true)
            {
                int eventType = parser.getEventType();
                // XmlPullParser gives null text for start and end tags, so only character data
                // reaches addJson, one call per text event in arrival order.
                String json = parser.getText();
                Logger.d("HW_FUNCTION_SUPPORT jsonStatus = " + json);

                if (!Strings.isNullOrEmpty(json)) {
                    functionSupportResponse.addJson(json);
                }

                if (eventType == XmlPullParser.START_TAG) {
                    final String tagName = parser.getName();

                    // Each who element feeds one value, null when the attribute is absent, to each
                    // of the seven add calls, always in the same order.
                    if ("who".equals(tagName)) {

                        String uid = parser.getAttributeValue(null, "uid");
                        String loginStatus = parser.getAttributeValue(null, "loginStatus");
                        String osType = parser.getAttributeValue(null, "osType");
                        String xingeVersion = parser.getAttributeValue(null, "xingeVersion");
                        String appVersion = parser.getAttributeValue(null, "appVersion");
                        String online = parser.getAttributeValue(null, "online");
                        String lastTime = parser.getAttributeValue(null, "lastTime");

                        functionSupportResponse.addUid(uid);
                        functionSupportResponse.addLoginStatus(loginStatus);
                        functionSupportResponse.addOsType(osType);
                        functionSupportResponse.addXingeVersion(xingeVersion);
                        functionSupportResponse.addAppVersion(appVersion);
                        functionSupportResponse.addOnline(online);
                        functionSupportResponse.addLastTime(lastTime);

                        Logger.d("HW_FUNCTION_SUPPORT uid u= " + uid);
                        Logger.d("HW_FUNCTION_SUPPORT loginStatus = " + loginStatus);
                        Logger.d("HW_FUNCTION_SUPPORT osType = " + osType);
                        Logger.d("HW_FUNCTION_SUPPORT xingeVersion = " + xingeVersion);
                        Logger.d("HW_FUNCTION_SUPPORT appVersion = " + appVersion);
                        Logger.d("HW_FUNCTION_SUPPORT online = " + online);
                        Logger.d("HW_FUNCTION_SUPPORT lastTime = " + lastTime);
                    }
                }
                else if (eventType == XmlPullParser.END_TAG) {     //结束标签
                    // Only a closing query tag ends the loop. Closing who tags fall through to
                    // next().
                    if (XingeIQProviderSupported.FUNCTION_SUPPORT.getName().equalsIgnoreCase(parser.getName())) {
                        return functionSupportResponse;
                    }
                }else if (eventType == XmlPullParser.END_DOCUMENT) {
                    return functionSupportResponse;
                }

                parser.next();
            }

        } else if (XingeIQProviderSupported.DATE_TIME.equals(type)) {
            Logger.d("HW_DATE_TIME parse IQ ... ");

            DateTimeResponse dateTimeResponse = new DateTimeResponse();

            while (true) {
                int eventType = parser.getEventType();

                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    Logger.d("HW_DATE_TIME tagName = " + tagName);

                    if ("now".equals(tagName)) {
                        // nextText leaves the parser on the closing now tag. The end-tag check
                        // then ignores it because its name is not query.
                        String now = parser.nextText();
                        Logger.d("HW_DATE_TIME now = " + now);
                        dateTimeResponse.setNow(now);

                        // The server value must be a plain integer, because it is parsed as a long
                        // and compared with the device clock in milliseconds.
                        long systemDate = Long.parseLong(now);
                        long clientDate = System.currentTimeMillis();

                        // The difference is positive when the device clock runs ahead. A server
                        // value of 1000 and a client value of 1500 give 500, which is stored under
                        // the setting key.
                        long differentValue = clientDate - systemDate;
                        DBSetting.set("com.ixlerix.im.server.differentvalue", differentValue);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {     //结束标签
                    if (XingeIQProviderSupported.DATE_TIME.getName().equalsIgnoreCase(parser.getName())) {
                        return dateTimeResponse;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    return dateTimeResponse;
                }

                parser.next();
            }
        }
        else if (XingeIQProviderSupported.ACCOUNT.equals(type)) {
            Logger.d("HW_ACCOUNT parse IQ ... ");

            AccountResponse accountResponse = new AccountResponse();

            while (true) {
                int eventType = parser.getEventType();

                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();

                    if ("terminals".equals(tagName)) {

                        // nextText consumes the text and stops on the closing terminals tag. A
                        // later terminals element would call setTerminals again.
                        String terminals = parser.nextText();
                        accountResponse.setTerminals(terminals);
                        Logger.d("HW_ACCOUNT terminals = " + terminals);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {     //结束标签
                    if (XingeIQProviderSupported.ACCOUNT.getName().equalsIgnoreCase(parser.getName())) {
                        return accountResponse;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    return accountResponse;
                }

                parser.next();
            }
        }

        // Only the conference, group index, muc extra and group query branches, plus types without
        // a branch, reach this line. All other types return from inside their own loops.
        return xingeIQResponse;
    }

    /**
     * 读取下一个房间条目，遇到 endTag 结束标签或文档结束时返回 null
     */
    private XingeChatGroup roomQueryIntoMaps(XmlPullParser parser, String endTag) throws Exception {
        // Resumes from wherever the previous call left the cursor. The first call therefore starts
        // on the opening conference or groupindex tag itself.
        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();

                // The opening conference tag is passed over without action. Any other unrecognised
                // tag is skipped the same way by the next() below.
                if (XingeIQProviderSupported.GRUP_CHATROOM_QUERY_CONFERENCE.getName().equalsIgnoreCase(tagName)) {
                    // do nothing ...
                } else if ("item".equals(tagName)) {
                    // When parseXML returns null, the loop moves on and keeps searching for
                    // another item.
                    XingeChatGroup g = XingeChatGroup.parseXML(parser);
                    if (g != null) {
                        // Advancing once before returning makes the caller's next call start one
                        // event further on instead of re-examining the current one.
                        parser.next();
                        return g;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // endTag is compared without case. A closing tag of any other name lets the search
                // continue.
                if (endTag.equalsIgnoreCase(parser.getName())) {
                    return null;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                return null;
            }

            parser.next();
        }

    }

    /**
     * 聊天室详细信息
     */
    private XingeIQ groupChatRoomExtraIntoMaps(XmlPullParser parser) throws Exception {
        // Stays null until a membsers or roomconfig tag chooses the concrete response class, so a
        // reply with neither tag comes back null.
        XingeIQ response = null;

        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();

                if (XingeIQProviderSupported.GROUP_CHATROOM_QUERY.getName().equalsIgnoreCase(tagName)) {
                    // do nothing ...
                } else if ("membsers".equals(tagName)) {
                    // Later item tags cast response to GroupChatRoomMemberResponse, so they rely
                    // on this membsers tag having appeared first.
                    response = new GroupChatRoomMemberResponse();
                } else if ("item".equals(tagName)) {
                    XingeChatMember member = XingeChatMember.parseXML(parser);
                    // Members are added in document order. Items for which parseXML returns null
                    // are skipped.
                    if (member != null) {((GroupChatRoomMemberResponse) response).addMember(member);}
                } else if ("roomconfig".equals(tagName)) {
                    // Later field tags cast response to GroupChatRoomInfoResponse, so they rely on
                    // this roomconfig tag having appeared first.
                    response = new GroupChatRoomInfoResponse();
                } else if ("x".equals(tagName)) {
                    // do nothing
                } else if ("field".equals(tagName)) {
                    // The field's label picks the property and its var attribute carries the
                    // value. For example, label muc#roomconfig_roomname with var set to a name
                    // calls setRoomName with that name. Other labels are ignored.
                    String label = parser.getAttributeValue(null, "label");
                    String var = parser.getAttributeValue(null, "var");
                    if ("muc#roomconfig_roomname".equals(label)) {
                        ((GroupChatRoomInfoResponse) response).setRoomName(var);
                    } else if ("muc#roomconfig_roomdesc".equals(label)) {
                        ((GroupChatRoomInfoResponse) response).setRoomDesc(var);
                    } else if ("muc#roomconfig_createTime".equals(label)) {
                        ((GroupChatRoomInfoResponse) response).setCreateTime(var);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Ends on any closing tag named query, compared without case. Closing membsers,
                // roomconfig or field tags do not end it.
                if (XingeIQProviderSupported.GROUP_MUC_EXTRA.getName().equalsIgnoreCase(parser.getName())) {
                    return response;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                return response;
            }

            parser.next();
        }
    }


    /**
     * 我的群列表
     */
    private XingeChatGroup groupInfoIntoMaps(XmlPullParser parser) throws Exception {
        // Shares the cursor with the caller's loop and returns one group per call, until the
        // closing membership tag or the end of the document yields null.
        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();

                if ("group".equals(tagName)) {
                    XingeChatGroup g = XingeChatGroup.parseXML(parser);
                    if (g != null) {
                        // Steps past the current event so the caller's next call does not start on
                        // it again.
                        parser.next();
                        return g;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (XingeIQProviderSupported.MEMBERSHIP.getName().equalsIgnoreCase(parser.getName())) {
                    return null;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                return null;
            }

            parser.next();
        }
    }


    /**
     * 客户端状态
     */
    private LastActivityResponse lastIntoMaps(XmlPullParser parser) throws Exception {
        // seconds stays unset unless a query start tag carries that attribute. The response is
        // returned either way.
        LastActivityResponse response = new LastActivityResponse();

        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if ("query".equals(tagName)) {
                    String seconds = parser.getAttributeValue("", "seconds");
                    if (seconds != null) {
                        // A non-numeric seconds value makes parseLong throw, and the exception
                        // propagates out of parseIQ.
                        response.setSeconds(Long.parseLong(seconds));
                    }
                }
            }

            eventType = parser.getEventType();

            if (eventType == XmlPullParser.END_TAG) {
                if (XingeIQProviderSupported.XMPP_LAST.getName().equalsIgnoreCase(parser.getName())) {
                    return response;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                // Leaving the loop at the end of the document still returns whatever was filled in
                // so far.
                break;
            }

            parser.next();
        }
        return response;
    }

    /**
     * Collects a single profile: one ProfileBean gathers every recognised field and is attached
     * once the loop ends.
     */
    private ProfileResponse profileInfoIntoMapsTemp(XmlPullParser parser) throws Exception {
        ProfileResponse response = new ProfileResponse();
        ProfileBean profileInfoBean = new ProfileBean();

        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();

                if ("x".equals(tagName)) {
                    // do nothing ...
                } else if ("field".equals(tagName)) {

                    // label names the property and var holds its value. For example, label email
                    // with var x calls setEmail(x). Unknown labels and fields without a label
                    // leave the bean unchanged.
                    String name = parser.getAttributeValue("", "label");
                    String value = parser.getAttributeValue("", "var");

                    // Matches are exact and case-sensitive. A repeated label calls the same setter
                    // again with the later value.
                    if (name != null && "self.signature".equals(name)) {
                        profileInfoBean.setStatus(value);
                    } else if (name != null && "self.avatar".equals(name)) {
                        profileInfoBean.setAvatar(value);
                    } else if ("birthday".equals(name)) {
                        profileInfoBean.setBirthday(value);
                    } else if ("email".equals(name)) {
                        profileInfoBean.setEmail(value);
                    } else if ("fav".equals(name)) {
                        profileInfoBean.setHobby(value);
                    } else if ("sex".equals(name)) {
                        profileInfoBean.setSex(value);
                    } else if ("mobile".equals(name)) {
                        profileInfoBean.setMobile(value);
                    } else if ("name".equals(name)) {
                        profileInfoBean.setName(value);
                    } else if ("realname".equals(name)) {
                        profileInfoBean.setRealname(value);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Stops on the closing query tag. The bean is attached even when no field matched.
                if (XingeIQProviderSupported.USER_PROPERTY_TEMP.getName().equalsIgnoreCase(parser.getName())) {
                    break;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            parser.next();
        }
        response.setProfile(profileInfoBean);

        return response;
    }

    /**
     * Produces one ProfileBatchBean per who element, in document order. Repeated uids give
     * separate entries.
     */
    private ProfileBatchResponse profileBatchInfoIntoMaps(XmlPullParser parser) throws Exception {
        ProfileBatchResponse response = new ProfileBatchResponse();
        List<ProfileBatchBean> list = new ArrayList<ProfileBatchBean>();

        while (true) {
            int eventType = parser.getEventType();

            // Creating a fresh bean on each pass keeps list entries from sharing one object. Beans
            // made on non-who events are simply discarded.
            ProfileBatchBean profileInfoBean = new ProfileBatchBean();
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();

                if ("query".equals(tagName) || "list".equals(tagName)) {
                    // do nothing
                } else if ("who".equals(tagName)) {
                    String uid = parser.getAttributeValue("", "uid");
                    String avatar = parser.getAttributeValue("", "avatar");
                    String signature = parser.getAttributeValue("", "signature");
                    String name = parser.getAttributeValue("", "name");

                    profileInfoBean.setUid(uid);
                    profileInfoBean.setAvatar(avatar);
                    profileInfoBean.setSignature(signature);
                    profileInfoBean.setDisplayname(name);
                    // Missing attributes are stored as null; the entry is still added.
                    list.add(profileInfoBean);
                }
            }
            eventType = parser.getEventType();

            if (eventType == XmlPullParser.END_TAG) {
                if (XingeIQProviderSupported.GET_USER_BATCH.getName().equalsIgnoreCase(parser.getName())) {
                    break;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            parser.next();
        }
        // The list is empty when no who element appears.
        response.setProfileList(list);

        return response;
    }


    /**
     * 群成员注册信息
     */
    private GroupChatMemberRegisterInfoResponse groupMemberInfoIntoMaps(XmlPullParser parser) throws Exception {

        GroupChatMemberRegisterInfoResponse response = new GroupChatMemberRegisterInfoResponse();
        GroupMemberInfoBean groupMemberInfoBean = new GroupMemberInfoBean();
        // Holds the var of the most recent field across events, so each value element is
        // interpreted by the field before it. A value appearing before any field matches nothing.
        String var = null;

        while (true) {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG) {
                final String tagName = parser.getName();

                if ("x".equals(tagName) || "title".equals(tagName) || "instructions".equals(tagName)) {
                    // do nothing ...
                } else if ("field".equals(tagName)) {
                    // A field without a var attribute sets the key to null, so the values that
                    // follow it are ignored.
                    var = parser.getAttributeValue("", "var");
                } else if ("value".equals(tagName)) {
                    // nextText reads the element's text and leaves the parser on the closing value
                    // tag.
                    String value = parser.nextText();

                    // For example, a field with var muc#sex followed by a value holding text t
                    // calls setSex(t). Unknown keys are ignored.
                    if ("muc#displayName".equals(var)) {
                        groupMemberInfoBean.setDisplayName(value);
                    } else if ("muc#regTime".equals(var)) {
                        groupMemberInfoBean.setJoinOn(value);
                    } else if ("muc#sex".equals(var)) {
                        groupMemberInfoBean.setSex(value);
                    } else if ("muc#register_comment".equals(var)) {
                        groupMemberInfoBean.setComment(value);
                    } else if ("muc#register_mobile".equals(var)) {
                        groupMemberInfoBean.setMobile(value);
                    } else if ("muc#register_email".equals(var)) {
                        groupMemberInfoBean.setEmail(value);
                    }
                }
            }
            // The event is read again because nextText moved the cursor to the closing value tag.
            // That tag is not query, so the loop continues past it.
            eventType = parser.getEventType();

            if (eventType == XmlPullParser.END_TAG) {
                if (XingeIQProviderSupported.GROUP_CHATMEMBER_REGISTERINFO.getName().equalsIgnoreCase(parser.getName())) {
                    break;
                }
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            parser.next();
        }
        // The bean is attached even if no recognised field was present.
        response.setRegisterInfoBean(groupMemberInfoBean);

        return response;

    }
}
