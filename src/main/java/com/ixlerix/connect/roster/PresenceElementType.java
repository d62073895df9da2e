/*
 * Lists the presence extension kinds by element name and namespace, with NONE as the fallback for
 * anything unrecognized.
 */
package com.ixlerix.connect.roster;

/**
 * 该枚举定义了表示通知element的xml结构
 * <x xmlns="xxxxxxx">
 * 		<other node></other>
 * 	</x>
 */
public enum PresenceElementType {
	GROUP_INVITE_PRESENCE("x", "http://jabber.org/protocol/muc"),
	ROSTER_INVITE("x", "http://jabber.org/protocol/roster#invite"),
	GROUP_DESTROY("x", "urn:xinge:destroy"),
	NONE("none", "urn:xinge:nothing_happened");
	
	private String name;
	private String namespace;
	
	PresenceElementType(String name, String namespace) {
		this.name = name;
		this.namespace = namespace;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNamespace() {
		return namespace;
	}
	
	/**
	 * Matches by constant name, such as "ROSTER_INVITE". Any failure, including an unknown or null
	 * name, is caught and gives NONE.
	 */
	public static PresenceElementType fromString(String element) {
		PresenceElementType type;
		try {
			type = valueOf(element);
		} catch (Exception e) {
			type = NONE;
		}
		return type;
	}
	
	/**
	 * Both strings are compared ignoring case. Three constants share the name "x", so the
	 * namespace tells them apart. A null name or namespace matches nothing and gives NONE.
	 */
	public static PresenceElementType fromString(String name, String namespace) {
		for (PresenceElementType type : PresenceElementType.values()) {
			if (type.getName().equalsIgnoreCase(name) && type.getNamespace().equalsIgnoreCase(namespace)) {
				return type;
			}
		}
		return NONE;
	}}
