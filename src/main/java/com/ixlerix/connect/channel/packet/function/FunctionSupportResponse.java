/*
 * Result IQ that collects per-user function-support data in separate string lists filled through
 * add methods, plus one json string and a list of json strings; getChildElementXML always returns
 * an empty string, so this class serializes none of it.
 */
package com.ixlerix.connect.channel.packet.function;

import com.ixlerix.connect.channel.packet.XingeIQ;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;

public class FunctionSupportResponse extends XingeIQ{

	public FunctionSupportResponse(){
		this.setType(IQ.Type.RESULT);
	}
	 FunctionSupportResponse(IQ iq){
		super(iq);
	}
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		
		return buf.toString();
	}
	
	String json;
	/**
	 * The lists are independent: nothing here keeps their lengths or order in step, so entry i of
	 * one list matches entry i of another only if callers add to them in the same order.
	 */
	ArrayList<String> uid = new ArrayList<String>();
	ArrayList<String> loginStatus = new ArrayList<String>();
	ArrayList<String> osTypes = new ArrayList<String>();
	ArrayList<String> xingeVersion = new ArrayList<String>();
	ArrayList<String> appVersion = new ArrayList<String>();
	ArrayList<String> onlines = new ArrayList<String>();
	ArrayList<String> lastTime = new ArrayList<String>();
	ArrayList<String> jsons = new ArrayList<String>();
	/**
	 * Getters return the live lists rather than copies, so changes made through them alter this
	 * response.
	 */
	public ArrayList<String> getUid() {
		return uid;
	}
	public void addUid(String uid) {
		this.uid.add(uid);
	}
	public ArrayList<String> getLoginStatus() {
		return loginStatus;
	}
	public void addLoginStatus(String loginStatus) {
		this.loginStatus.add(loginStatus);
	}
	public ArrayList<String> getOsType() {
		return osTypes;
	}
	public void addOsType(String osType) {
		this.osTypes.add(osType);
	}
	public ArrayList<String> getXingeVersion() {
		return xingeVersion;
	}
	public void addXingeVersion(String xingeVersion) {
		this.xingeVersion.add(xingeVersion);
	}
	public ArrayList<String> getAppVersion() {
		return appVersion;
	}
	public void addAppVersion(String appVersion) {
		this.appVersion.add(appVersion);
	}
	public ArrayList<String> getOnline() {
		return onlines;
	}
	public void addOnline(String online) {
		this.onlines.add(online);
	}
	public ArrayList<String> getLastTime() {
		return lastTime;
	}
	public void addLastTime(String lastTime) {
		this.lastTime.add(lastTime);
	}
	public String getJson() {
		return json;
	}
	/**
	 * setJson replaces the single json value; addJson appends to the separate jsons list, and
	 * neither touches the other.
	 */
	public void setJson(String json) {
		this.json = json;
	}
	public void addJson(String json) {
		this.jsons.add(json);
	}
	public ArrayList<String> getJsons() {
		return jsons;
	}
	
}
