package com.ixlerix.connect.channel.chat;

/**
 * Lists the chat kinds used for members, rooms and local entries. valueOf(int) maps an ordinal
 * back to a constant, so reordering the constants changes which constant a number maps to.
 */
public enum XingeChatType {
	
	NATIVE,
	SYSTEM_TEAM,
	FACEBOOK,
	WEIBO,
	TWITTER,
	LINKEDIN,
	GOOGLE,
	FOURSQUARE,
	SMS,

	// for room type
	GROUP,
	BULLETIN,
	INVALID,
	SCHEDULE,
	// for local type
	MY_COMPUTER,
	GROUP_SEND,
	SYSTEM_MSG,
	;

	public static XingeChatType valueOf(int index){
		XingeChatType type = null;
		// An out-of-range index, including a negative one, gives null rather than an exception.
		if(index<values().length && index>=0){
			type = values()[index];
			if(index != type.ordinal()){
				throw new IllegalArgumentException("oridial code is invalid:"+index);
			}
		}
		return type;
	}
	
	
	/**
	 * Six social network types count as social. SMS and NATIVE do not, so members of those types
	 * report the social id "-1".
	 */
	public boolean isSocialType(){
		return (equals(FACEBOOK)
		|| equals(WEIBO)
		|| equals(TWITTER)
		|| equals(LINKEDIN)
		|| equals(GOOGLE)
		|| equals(FOURSQUARE));
	}
	
}
