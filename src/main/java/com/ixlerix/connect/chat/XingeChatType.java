/*
 * Chat kinds, grouped by isSocialType into social networks and by isSystemType into the system
 * team.
 */
package com.ixlerix.connect.chat;

public enum XingeChatType
{
  NATIVE,  SYSTEM_TEAM,  FACEBOOK,  WEIBO,  TWITTER,  LINKEDIN,  GOOGLE,  FOURSQUARE,  SMS,  GROUP,  BULLETIN,  INVALID,  SCHEDULE,  MY_COMPUTER,  GROUP_SEND;
  
  /**
   * Maps an ordinal to its constant, e.g. 2 gives FACEBOOK; -1, 15 or larger return null instead
   * of throwing.
   */
  public static XingeChatType valueOf(int which)
  {
    XingeChatType type = null;
    if ((which < values().length) && (which >= 0))
    {
      if (which == values()[which].ordinal()) {
        type = values()[which];
      } else {
        throw new IllegalArgumentException("oridial code is invalid:" + which);
      }
    }
    return type;
  }
  
  /**
   * True for the six social-network constants; getSocialId keeps a stored id only for these.
   */
  public boolean isSocialType()
  {
    return (equals(FACEBOOK)) || (equals(WEIBO)) || (equals(TWITTER)) || (equals(LINKEDIN)) || (equals(GOOGLE)) || (equals(FOURSQUARE));
  }
  
  public boolean isSystemType()
  {
    return equals(SYSTEM_TEAM);
  }
}
