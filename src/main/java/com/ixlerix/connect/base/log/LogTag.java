package com.ixlerix.connect.base.log;

/**   
 * 日志信息创建类  
 *    
 */
public class LogTag {
	
	/**
	 * 日志信息实例
	 */
	private static LogTag mInstance;
	
	/**
	 * 日志信息创建器
	 */
	private StringBuilder builder = new StringBuilder();
	
	/**
	 * 获取日志信息实例
	 */
	public static LogTag factory(){
		if(mInstance == null){
			mInstance = new LogTag();
		}
		return mInstance;
	}
	
	/**
	 * 在日志信息中追加TAG
	 * @param tag
	 * @return
	 */
	public LogTag append(String tag){
		// Each call returns a new LogTag holding the earlier tags of this builder followed
		// by this tag.
		LogTag t  = new LogTag();
		t.builder.append(builder).append("[").append(tag).append("]");
		return t;
	}
	
	/**
	 * 获取日志信息
	 * @return
	 */
	public String toTagString(){
		return builder.toString();
	}
}
