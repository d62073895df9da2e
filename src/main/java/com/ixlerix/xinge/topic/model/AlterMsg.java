/*
 * Holds a message body plus a list of "uid:name" entries, and turns those entries into either a
 * uid-to-name map or a list of TopicUser objects. TopicSummary fills it by parsing JSON into this
 * class.
 */
package com.ixlerix.xinge.topic.model;

import java.util.ArrayList;
import java.util.HashMap;

public class AlterMsg {

	//内容
	private String content;
	//"uid:用户名" 形式的条目
	private ArrayList<String> alts = new ArrayList<String>();
	
	public ArrayList<String>  getAlts() {
		return alts;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * 解析 "uid:用户名" 形式的条目，返回 uid 到用户名的映射
	 */
	public HashMap<Integer, String> parserUidAndName(){
		HashMap<Integer, String> paserMap = new HashMap<Integer, String>();
		// Each entry is split at its first colon, so "12:Li:Ming" gives uid 12 and name "Li:Ming".
		// A later entry with the same uid overwrites an earlier one. An entry with no colon or
		// with a non-numeric uid throws.
		for(String alt : getAlts()){
			paserMap.put(Integer.parseInt(alt.substring(0, alt.indexOf(":"))), alt.substring(alt.indexOf(":") + 1,alt.length()));
		}
		return paserMap;
		
	}

	public void setAlts(ArrayList<String> alts) {
		this.alts = alts;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 将 "uid:用户名" 形式的条目转换为 TopicUser 列表
	 */
	public ArrayList<TopicUser> toUidAndName(){
		ArrayList<TopicUser> m = new ArrayList<TopicUser>();
		// Unlike the map, this list keeps duplicate uids and the entry order.
		for(String alt : getAlts()){
			TopicUser tu = new TopicUser();
			Integer uid = Integer.parseInt(alt.substring(0, alt.indexOf(":")));
			String username = alt.substring(alt.indexOf(":") + 1,alt.length());
			tu.setUsername(username);
			tu.setuId(uid);
			m.add(tu);
		}
		return m;
	}
	
}
