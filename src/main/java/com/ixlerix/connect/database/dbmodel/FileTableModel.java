package com.ixlerix.connect.database.dbmodel;

/**
 * Setters return this, so a model can be filled in one chained expression. Fields stay null until
 * set, unlike the empty-string defaults of the other models here.
 */
public class FileTableModel {
	private String message_id;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	/**
	 * The download date is kept as a plain String; no format is checked here.
	 */
	private String fileDownloadDate;
	
	public FileTableModel() {
		super();
	}
	
	/**
	 * @return the attr1
	 */
	public String getAttr1() {
		return attr1;
	}
	/**
	 * @return the attr2
	 */
	public String getAttr2() {
		return attr2;
	}
	/**
	 * @return the attr3
	 */
	public String getAttr3() {
		return attr3;
	}
	/**
	 * @return the attr4
	 */
	public String getAttr4() {
		return attr4;
	}
	/**
	 * @return the fileDownloadDate
	 */
	public String getFileDownloadDate() {
		return fileDownloadDate;
	}
	/**
	 * @return the message_id
	 */
	public String getMessage_id() {
		return message_id;
	}
	/**
	 * @param attr1 the attr1 to set
	 */
	public FileTableModel setAttr1(String attr1) {
		this.attr1 = attr1;
		return this;
	}
	/**
	 * @param attr2 the attr2 to set
	 */
	public FileTableModel setAttr2(String attr2) {
		this.attr2 = attr2;
		return this;
	}
	/**
	 * @param attr3 the attr3 to set
	 */
	public FileTableModel setAttr3(String attr3) {
		this.attr3 = attr3;
		return this;
	}
	/**
	 * @param attr4 the attr4 to set
	 */
	public FileTableModel setAttr4(String attr4) {
		this.attr4 = attr4;
		return this;
	}
	/**
	 * @param fileDownloadDate the fileDownloadDate to set
	 */
	public FileTableModel setFileDownloadDate(String fileDownloadDate) {
		this.fileDownloadDate = fileDownloadDate;
		return this;
	}
	/**
	 * @param message_id the message_id to set
	 */
	public FileTableModel setMessage_id(String message_id) {
		this.message_id = message_id;
		return this;
	}

}
