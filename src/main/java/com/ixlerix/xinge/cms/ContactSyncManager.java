/*
 * Keeps the phone's address book in step with a remote contact backup and with a local contacts
 * table. Contacts are read through ContactsContract and sent as hand-built JSON (passport, device
 * id, payload), wrapped by JsonBuilder and posted through CmsRequest, which raises
 * NetworkException on any non-200 status. uploadContacts is the main entry. On the first run it
 * does a full upload, and after that it sends only the contacts whose version changed. A
 * contact-id-to-version map stored under "contact_raw_version" in UserPreferences is the baseline:
 * saveContactContactVersoin writes it and getNeedUpdateDeleteContacts compares against it. A
 * per-day counter in AppPreferences limits how often uploads run.
 */
package com.ixlerix.xinge.cms;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.ContactRecord;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.ContactDao;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

public class ContactSyncManager extends JsonApiBase {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the private constructor means
	 * no other instances are made.
	 */
	private static ContactSyncManager instance;
	
	private ContactSyncManager() {
		super();
	}
	
	
	public static ContactSyncManager getInstance() {
		if (instance == null) {
			instance = new ContactSyncManager();
		}
		
		return instance;
	}
	
	/**
	 * 删除通讯录
	 */
	public synchronized String deleteContact(Context context, String passportJson, String del_local_contactsJson) throws NetworkException {
		
		//组装Content
		StringBuilder deleteContactContentBuilder = new StringBuilder();
		// The content is built by string concatenation. passportJson is inserted as-is, so it must
		// already be a JSON value, and the device id is quoted as a string. del_local_contactsJson
		// must be a JSON array; uploadContacts passes "[]" before a full upload.
		deleteContactContentBuilder.append("{\"passport\":");
		deleteContactContentBuilder.append(passportJson);
		deleteContactContentBuilder.append(", \"deviceid\":\"");
		deleteContactContentBuilder.append(XingeStringUtils.getDeviceId(context));
		deleteContactContentBuilder.append("\" , \"recordids\":");
		deleteContactContentBuilder.append(del_local_contactsJson);
		deleteContactContentBuilder.append("}");
		
		//组装Http Body
		String httpBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(), 
							CmsConfigParser.getInstance(context).getUser().getDel_local_contacts(), deleteContactContentBuilder.toString());
		
		//Http访问
		CmsRequest cmsRequest = new CmsRequest();
		// Only status 200 counts as success. The body is returned unparsed, so callers check its
		// result code themselves with getResultCode.
		cmsRequest.openHttp("", httpBody, "POST");
		if (cmsRequest.getResponseCode() != 200) {
    		//网络返回码错误
    		throw new NetworkException(context.getString(R.string.network_status_error));
    	}
		
		//返回
		return cmsRequest.getResponseBody();
	}
	
	/**
	 * 获取云端通讯录备份
	 */
	public synchronized String getContact(Context context, String passport) throws NetworkException {

		// Same request shape as deleteContact but without recordids, sent under the
		// get_local_contacts operation; syncContactFromCms parses the body.
		StringBuilder getContactBuilder = new StringBuilder();
		getContactBuilder.append("{\"passport\":");
		getContactBuilder.append(passport);
		getContactBuilder.append(", \"deviceid\":\"");
		getContactBuilder.append(XingeStringUtils.getDeviceId(context));
		getContactBuilder.append("\"}");
		
		String httpBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(), 
						CmsConfigParser.getInstance(context).getUser().getGet_local_contacts(), getContactBuilder.toString());
		
		//Http访问
		CmsRequest cmsRequest = new CmsRequest();
		cmsRequest.openHttp("", httpBody, "POST");
		if (cmsRequest.getResponseCode() != 200) {
    		//网络返回码错误
    		throw new NetworkException(context.getString(R.string.network_status_error));
    	}
		
		//返回
		return cmsRequest.getResponseBody();
	}
	
	/**
	 * 获取手机通讯录
	 */
	public synchronized ContactRecord[] getContacts(Context context){
		Cursor phoneCursor = null;
		List<ContactRecord> contactRecords = new ArrayList<ContactRecord>();
		try {
			// A null cursor from ContactDao is taken as missing contacts permission: the flag is
			// cleared and null returned, which packageContactJson turns into "" and
			// saveNativeContact into a no-op.
			phoneCursor = ContactDao.getContactCursorMangerInstance().queryContacts(context);
			if (phoneCursor == null) {
				AppPreferences.setAppContactsPermission(false);
				return null;
			}

			if (phoneCursor.moveToFirst()) {
				//获取联系人数量  
				int phoneNumCount = phoneCursor.getCount();
				int position;
				// Rows are visited by index, and rows with an empty display name are skipped
				// before any record is made.
				for(position=0;position<phoneNumCount;position++){
					phoneCursor.moveToPosition(position);
					//得到联系人名称
					String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					if(StringUtils.isNullOrEmpty(contactName)){
						continue;
					}
					
					//创建联系人
					ContactRecord e = new ContactRecord();
					e.setName(contactName);
					
					//得到联系人ID  
					String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					// The row's _ID is parsed as an Integer. A non-numeric value throws, the outer
					// catch ends the scan, and the records gathered so far are still returned.
					e.setRecordid(Integer.valueOf(contactId));
					
					//得到联系人号码  
					Cursor phoneCursor2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },  
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,  
							null, null);
					// A second query per row fetches every number whose CONTACT_ID equals this
					// row's _ID. The id is concatenated into the selection text.
					try {
						if (phoneCursor2 != null) {
							// The array is sized to the number count, and slots for empty or
							// literal "null" numbers stay null. For example, numbers a, "", c give
							// [a', null, c'], where each kept number is passed through
							// CommonUtils.reBuildNumber.
							String[] contactPhoneNumberOne = new String[phoneCursor2.getCount()];
							for (int i = 0; i < phoneCursor2.getCount(); i++) {  
								phoneCursor2.moveToPosition(i);  
								//得到手机号码  
								String reBuildNumber = phoneCursor2.getString(phoneCursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
								if (!StringUtils.isNullOrEmpty(reBuildNumber) && contactPhoneNumberOne.length>0) {
									if(!"null".equals(reBuildNumber)){
										contactPhoneNumberOne[i] = CommonUtils.reBuildNumber(reBuildNumber);
									}
								}
							}
							// A contact with zero numbers is still added, but setPhone is not
							// called for it.
							if(contactPhoneNumberOne.length > 0 && !StringUtils.isNullOrEmpty(contactName) && !"null".equals(contactPhoneNumberOne)){
								e.setPhone(contactPhoneNumberOne);
							}
							// The record is added only when the number cursor is non-null. That
							// cursor is closed in the finally block for every row.
							contactRecords.add(e);
						}
				    } finally {
				    	if (phoneCursor2 != null) {
				    		phoneCursor2.close();
				    	}
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The permission flag is set true whenever the main cursor was obtained, even if an
			// exception cut the scan short.
			if(phoneCursor != null){
				phoneCursor.close();
				AppPreferences.setAppContactsPermission(true);
			}
		}
		ContactRecord[] contactRecordArr = new ContactRecord[contactRecords.size()];
		// The result is an empty array when there are no rows.
		return contactRecords.toArray(new ContactRecord[contactRecords.size()]);
	}	

	/**
	 * Returns two lists: slot 0 holds ids to upload (new or with a changed version), slot 1 holds
	 * ids to delete. The ids are the contact-id keys produced by getRawContactVersion and saved by
	 * saveContactContactVersoin.
	 */
	public List[] getNeedUpdateDeleteContacts(Context context){
		//存放需要变更或添加的数据
		List<Integer> updateRecordids  = new ArrayList<Integer>();
		
		//存放需要删除的数据
		List<Integer> deleteRecordids = new ArrayList<Integer>();
		
		List[] result = new ArrayList[2];
		
		Long lastContactMaxRawId = 0L;
		Long lastContactVersionCount = 0L;
		TreeMap<Long, Integer> lastContactRawVersion;
		
		//获取最后通讯录版本
		try{
			// Any failure reading or casting the stored map gives an empty baseline, which makes
			// every current id count as new.
			lastContactRawVersion = (TreeMap<Long, Integer>) UserPreferences.readObject("contact_raw_version");
		}catch(Exception e){
			lastContactRawVersion = new TreeMap<Long, Integer>();
		}
		
		//获取当前通讯录版本
		TreeMap<Long, Integer> currentContactRawVersion = getRawContactVersion(context);
		
		// Despite the names, lastContactMaxRawId gets the highest current key and
		// lastContactVersionCount the highest stored key; both stay 0 for empty maps.
		try{
			if(currentContactRawVersion.lastEntry() != null){
				lastContactMaxRawId = currentContactRawVersion.lastEntry().getKey();
			}
			if(lastContactRawVersion.lastEntry() != null){
				lastContactVersionCount = lastContactRawVersion.lastEntry().getKey();
			}
		}catch(Exception e){
			lastContactVersionCount = lastContactRawVersion.lastKey();
			lastContactMaxRawId = currentContactRawVersion.lastKey();
		}
		
		//取大值做为本次for-i数
		Long sumCount;
		// The loop bound is the larger of the two highest ids, so ids present in only one map are
		// still reached. For example, stored keys {1,2,5} and current keys {1,2,3} give a bound of
		// 5.
		if(lastContactVersionCount > lastContactMaxRawId){
			sumCount = lastContactVersionCount;
		}else{
			sumCount = lastContactMaxRawId;
		}
			
		//依次取版本
		for(int count = 1; count <= sumCount; count++){
			if(!lastContactRawVersion.containsKey((long)count) 
					&& currentContactRawVersion.containsKey((long)count)){
				//只在当前通讯录中存在==新增
				updateRecordids.add(count);
			}else if(lastContactRawVersion.containsKey((long)count) 
					&& currentContactRawVersion.containsKey((long)count)
					&& lastContactRawVersion.get((long)count).intValue() != currentContactRawVersion.get((long)count).intValue()){
				//两边都存在 && 版本号不一样==更新
				updateRecordids.add(count);
			}else if(lastContactRawVersion.containsKey((long)count) 
					&& !currentContactRawVersion.containsKey((long)count)){
				//只在最后通讯录中存在==删除
				deleteRecordids.add(count);
			}
		}
		
		result[0] = updateRecordids;
		result[1] = deleteRecordids;
		return result;
	}
	
	/**
	 *  遍历所有联系人获取RAWContactVersion
	 */
	public TreeMap<Long, Integer> getRawContactVersion(Context context){
		Cursor phoneCursor = null;
		try {
			TreeMap<Long, Integer> currentRawContactVersion = new TreeMap<Long,Integer>();
			Uri uri = ContactsContract.RawContacts.CONTENT_URI;
			String[] projection = new String[] {
			    ContactsContract.RawContacts._ID,
			    ContactsContract.RawContacts.CONTACT_ID,
			    ContactsContract.RawContacts.VERSION
			};
			phoneCursor = context.getContentResolver().query(uri, projection, "deleted = 0", null, null);
			if(phoneCursor == null){
				return new TreeMap<Long, Integer>();
			}
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs.
			phoneCursor.moveToFirst();
			while (!phoneCursor.isAfterLast()) {
				long raw_contact_id = phoneCursor.getLong(0);
				long contact_id = phoneCursor.getLong(1);
				int version = phoneCursor.getInt(2);
				currentRawContactVersion.put(contact_id, version);
				phoneCursor.moveToNext();
			}
			return currentRawContactVersion;
		}catch(Exception e){
			Logger.e("xy : get rawcontact version error : " + e.getMessage());
			return new TreeMap<Long, Integer>();
		} finally{
			if(phoneCursor != null){
				phoneCursor.close();
			}
		}
	}
	
	/**
	 * Returns "" when contacts cannot be read; otherwise it serializes the records with the
	 * inherited packageObject2Json.
	 */
	public String packageContactJson(Context context) {
		ContactRecord[] contactRecord = getContacts(context);
		if (contactRecord == null) {
			return "";
		}
		return packageObject2Json(context,contactRecord);
	}
	
	/**
	 * Builds the same id-to-version map as getRawContactVersion and stores it as the baseline for
	 * the next diff. A null cursor or an exception during the scan leaves the previous baseline
	 * unchanged, because the save only runs after the loop completes.
	 */
	public void saveContactContactVersoin(Context context){
		//遍历数据库 保存Version到本地
		Cursor phoneCursor = null;
		try {
			Uri uri = ContactsContract.RawContacts.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.RawContacts._ID,
					ContactsContract.RawContacts.CONTACT_ID,
					ContactsContract.RawContacts.VERSION
			};
			phoneCursor = context.getContentResolver().query(uri, projection, "deleted = 0", null, null);
			if (phoneCursor == null) {
				return;
			}
			TreeMap<Long, Integer> currentRawContactVersion = new TreeMap<Long,Integer>();
			phoneCursor.moveToFirst();
			while (!phoneCursor.isAfterLast()) {
				long raw_contact_id = phoneCursor.getLong(0);
				long contact_id = phoneCursor.getLong(1);
				int version = phoneCursor.getInt(2);
				currentRawContactVersion.put(contact_id, version);
				phoneCursor.moveToNext();
			}
			// 保存联系人的VERION
			UserPreferences.saveObject(currentRawContactVersion,"contact_raw_version");
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.e(ex.toString());
		} finally{
			if(phoneCursor != null){
				phoneCursor.close();
			}
		}
		
	}
	/**
	 * Writes one local row per phone number, with uid 0. Contacts whose phone array is null are
	 * skipped, but null entries inside an array are still written. All rows go to the list
	 * overload of insertNativeContact in one call.
	 */
	public void saveNativeContact(Context context) {
		ContactRecord[] contactRecord = getContacts(context);
		if (contactRecord == null) {
			return ;
		}
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		ContentValues values = null;
		for (int i = 0; i < contactRecord.length; i++) {
			values = null;
			ContactRecord contactRecord1 = contactRecord[i];
			if(contactRecord1.getPhone() == null)continue;
			for (int j = 0; j < contactRecord1.getPhone().length; j++) {
				values = new ContentValues();
				values.put("name", contactRecord1.getName());
				values.put("name_full_py", XingeStringUtils.getPinYin(contactRecord1.getName()));
				values.put("record_id", contactRecord1.getRecordid());
				values.put("mobile", contactRecord1.getPhone()[j]);
				values.put("uid", 0);
				valuesList.add(values);
			}
		}
		ContactDao.getContactCursorMangerInstance().insertNativeContact(context, valuesList);
	}
	
	
	/**
	 * Fetches the cloud backup using the stored passport. For every record and every phone pair,
	 * it updates name, pinyin and uid on an existing xinge_contacts row, or inserts a new row.
	 */
	public synchronized void syncContactFromCms(Context context) throws NetworkException {
		//获取通讯录
		String contactJson = getContact(context, PassportCmsService.getInstance().getPassportJsonFromSp(context));
		
		//同步后台通讯录
		if(getResultCode(contactJson) == 0){
			JSONObject rawData = getRawData(contactJson);
			if(rawData != null){
				JSONArray recordArrays = rawData.getJSONArray("records");
				for(int i = 0; i < recordArrays.size(); i++){
					JSONObject record = recordArrays.getJSONObject(i);
					int recordId = record.getIntValue("recordid");
					String name = record.getString("name");
					
					JSONArray phoneArray = record.getJSONArray("phone");
					for(int j = 0; j < phoneArray.size(); j++){
						// Each phone entry is itself an array: index 0 is the number and index 1
						// the uid.
						JSONArray phone = phoneArray.getJSONArray(j);
						String phoneStr = phone.getString(0);
						int uid = phone.getIntValue(1);
						
						//判断是否存在
						Cursor phoneCursor = null;
						boolean hasPhone = false;
						try {
							phoneCursor = OrganizationDbHelper.getInstance(context).query("xinge_contacts", 
									null, "recordId = ? and phone = ?",
									new String[] {String.valueOf(recordId),phoneStr}, null, null, null);
							// A failed lookup leaves hasPhone false, so that pair is inserted
							// rather than updated.
							if (phoneCursor != null && phoneCursor.getCount() > 0) {
								hasPhone = true;
							}
						} catch (Exception e) {
							//查询失败按不存在处理
						}finally{
							if(phoneCursor != null){
								phoneCursor.close();
							}
						}
						
						if(hasPhone){
							//直接更新
							ContentValues  cv = new ContentValues();
							cv.put("name", name);
							cv.put("name_full_py", XingeStringUtils.getPinYin(name));
							cv.put("uid", uid);
							OrganizationDbHelper.getInstance(context).update("xinge_contacts", cv, "recordId = ? and phone = ?", new String[] {String.valueOf(recordId),phoneStr});
						}else{
							//直接插入
							//保存本地通讯录关联的云通讯录UID
							ContentValues  cv = new ContentValues();
							cv.put("name", name);
							cv.put("name_full_py", XingeStringUtils.getPinYin(name));
							cv.put("record_id", recordId);
							cv.put("mobile", phoneStr);
							cv.put("uid", uid);
							ContactDao.getContactCursorMangerInstance().insertNativeContact(context, cv);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 上传通讯录
	 * @return -1失败 0正常
	 */
	public synchronized int uploadContacts(Context context){
		String contactJson = null;
		int result = 0;
		//今天日期
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		//保存时间
		String lastUpdateContactDay = AppPreferences.getUpdateContactDay();
		//震荡次数
		int currentUpdateCount = AppPreferences.getUpdateContactCount();
		//不是今天或低于3次 才继续传
		if(!today.equals(lastUpdateContactDay) || currentUpdateCount < 3){
			if(!today.equals(lastUpdateContactDay)){
				//新的一天 重置次数
				AppPreferences.setUpdateContactCount(0);
			}
			UserPreferences.getInstance(context);
			SharedPreferences sharedPreferences = UserPreferences.getSharedPreferences();
			// contact_uploaded chooses between a full upload (false) and an incremental one
			// (true).
			boolean contactUploaded = sharedPreferences.getBoolean("contact_uploaded", false);
			String passport = sharedPreferences.getString("passport", "");
			if(!contactUploaded){
				//传全部
				PassportCmsService ps = PassportCmsService.getInstance();
				try {
					ps.parserPassport2Object(passport);
					
					ContactSyncManager cms = ContactSyncManager.getInstance();
					// Full-upload order: package the contacts, clear the cloud copy with "[]",
					// clear the local table, then upload. Any exception here resets
					// contact_uploaded and makes the result -1.
					contactJson = cms.packageContactJson(context);
					deleteContact(context, passport, "[]");
					//删除本地备份通讯录
					OrganizationDbHelper.getInstance(context).deleteNativeContact();
					//读取并保存通讯录
					if(contactJson != null && !"".equals(contactJson)){
						String updateContactJson = cms.updateContact(context, passport, contactJson);
						int resultCode = getResultCode(updateContactJson);
						// On result code 0, the flag is set, the version baseline is saved and the
						// local table is filled with uid 0. Only then is the uid map from the
						// response applied.
						if(resultCode == 0){
							//更新成功
							SharedPreferences.Editor editor = UserPreferences.getEditor();
							editor.putBoolean("contact_uploaded", true);
							editor.commit();
							
							//保存更新成功后的通讯录VERSION
							saveContactContactVersoin(context);
							//更新通讯录到本地
							saveNativeContact(context);

							//做变更
							org.json.JSONObject contactJSONOBj = getJsonModel(updateContactJson).getRawData();
							try {
								// mobile_uid maps each number to a uid. A JSONException here is
								// only printed, so contact_uploaded stays true.
								org.json.JSONObject mobile_uid = contactJSONOBj.getJSONObject("mobile_uid");;
								Iterator<String> phones = mobile_uid.keys();
										while(phones.hasNext()){
									String t = phones.next();
									int uid = mobile_uid.getInt(t);
									//更新到本地库中
									ContactDao.getContactCursorMangerInstance().updateContact(context, t, uid);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}catch(Exception ex){
					Logger.e(ex.toString());
					SharedPreferences.Editor editor = UserPreferences.getEditor();
					editor.putBoolean("contact_uploaded", false);
					editor.commit();
					
					result = -1;
				}
			}else{
				//传变更
				List[] changedContactsIds = getNeedUpdateDeleteContacts(context);
				if(changedContactsIds.length == 2){
					boolean isOK = true;
					//先删除
					List<Integer> deleteRawContactIds = changedContactsIds[1];
					if(deleteRawContactIds.size() > 0){
						String deleteContactJsonString = packageObject2Json(context, deleteRawContactIds);
						//删除云端通讯录
						try {
							String deleteContactJson = deleteContact(context, passport, deleteContactJsonString);
							if(getResultCode(deleteContactJson) != 0){
								isOK = false;
							}
							//删除本地通讯录
							for(int i = 0; i < deleteRawContactIds.size(); i++){
								if(ContactDao.getContactCursorMangerInstance().deleteNativeContactByRawid(context, deleteRawContactIds.get(i)) == -1){
									//检查下状态记录是否一致
								}
							}
						} catch (NetworkException e) {
							e.printStackTrace();
							isOK = false;
						}
					}
					
					List<Integer> insertRawContactIds = changedContactsIds[0];
					if(insertRawContactIds.size() > 0){
						//遍历插入
						Cursor phoneCursor = null;
						try {
							// The ids are converted to strings for queryContactByRawid.
							String[] insertRawIdsArray = new String[insertRawContactIds.size()];
							int index = 0;
							for(Integer itemString : insertRawContactIds){
								insertRawIdsArray[index] = String.valueOf(itemString);
								index++;
							}
							phoneCursor = ContactDao.getContactCursorMangerInstance().queryContactByRawid(context, insertRawIdsArray);
							// If this cursor is null, the resulting NullPointerException reaches
							// the outer catch. The method then returns -1 early, skipping the
							// baseline save and the daily counter update.
							ContactRecord[] insertRawContacts = new ContactRecord[phoneCursor.getCount()];
							if (phoneCursor.moveToFirst()) {
								//获取联系人数量
								int phoneNumCount = phoneCursor.getCount();
								// For each changed contact, its local rows are deleted and
								// reinserted with uid 0. It is then uploaded alone, and the
								// returned uids are applied. A NetworkException marks the run as
								// failed but moves on to the next contact.
								for(int i = 0; i < phoneNumCount; i++){
									phoneCursor.moveToPosition(i);
									try {
										//得到联系人名称
										String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
										//创建联系人
										ContactRecord contactRecord = new ContactRecord();
										contactRecord.setName(contactName);

										contactRecord.setRecordid(phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
										//得到联系人ID
										String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

										Cursor phoneCursor2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
												new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
												ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
												null, null);
										//得到手机号码
										String[] phoneString = new String[phoneCursor2.getCount()];
										//删除原来的联系人 再插入该联系人
										ContactDao.getContactCursorMangerInstance().deleteNativeContactByRawid(context, Integer.valueOf(contactId));
										for (int j = 0; j < phoneCursor2.getCount(); j++) {
											phoneCursor2.moveToPosition(j);
											String reBuildNumber = phoneCursor2.getString(phoneCursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
											// Unlike getContacts, empty numbers are not filtered
											// out here before being reformatted and stored.
											phoneString[j] = CommonUtils.reBuildNumber(reBuildNumber);
											//保存本地
											ContentValues  cv = new ContentValues();
											cv.put("name", contactName);
											cv.put("name_full_py", XingeStringUtils.getPinYin(contactName));
											cv.put("mobile", phoneString[j]);
											cv.put("record_id", contactId);
											cv.put("uid", 0);
											ContactDao.getContactCursorMangerInstance().insertNativeContact(context, cv);
										}
										if(phoneCursor2 != null){
											phoneCursor2.close();
										}
										contactRecord.setPhone(phoneString);
										insertRawContacts[i] = contactRecord;
										
										//遍历更新 & 插入
										String jsonString = packageObject2Json(context, new ContactRecord[] { contactRecord });
										// One update request is sent per changed contact, each
										// wrapping a single-record JSON array.
										String updateContactJson = updateContact(context, passport, jsonString);
										int resultCode = getResultCode(updateContactJson);
										if(resultCode != 0){
											isOK = false;
										}else{
											//做变更
											org.json.JSONObject contactJSONOBj = getJsonModel(updateContactJson).getRawData();
											try {
												org.json.JSONObject mobile_uid = contactJSONOBj.getJSONObject("mobile_uid");;
												Iterator<String> phones = mobile_uid.keys();
														while(phones.hasNext()){
													String t = phones.next();
													int uid = mobile_uid.getInt(t);
													//更新到本地库中
													ContactDao.getContactCursorMangerInstance().updateContact(context, t, uid);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} catch (NetworkException e) {
										e.printStackTrace();
										isOK = false;
									}
								}
							}
						} catch (Exception e) {
							Logger.e(e.getMessage());
							return -1;
						} finally{
							if(phoneCursor != null){
								phoneCursor.close();
							}
						}
					}
					
					// The baseline is saved only if every cloud call succeeded. Otherwise the next
					// run diffs against the old baseline and sends the same ids again.
					if(isOK){
						//上传成功保存
						saveContactContactVersoin(context);
					}
				}else{
					result = -1;//容错处理
				}
			}
			
			// Runs after both branches, including failures, so failed attempts also count toward
			// the three-per-day limit.
			AppPreferences.setUpdateContactDay(today);
			AppPreferences.setUpdateContactCount(AppPreferences.getUpdateContactCount() + 1);
		}
		
		return result;
	}
	
	/**
	 * 更新通讯录
	 */
	public synchronized String updateContact(Context context, String passport, String recordsJson) throws NetworkException {

		StringBuilder updateContactContentBuilder = new StringBuilder();
		String utf8RecordJson = "";
	     try {
	    	 utf8RecordJson = new String(recordsJson.getBytes(), "utf-8");
	     } catch (UnsupportedEncodingException e) {
	    	 e.printStackTrace();  
	     }
		
		
		// Same wrapper as the other requests, with the records JSON inserted unquoted after the
		// device id.
		updateContactContentBuilder.append("{\"passport\":");
		updateContactContentBuilder.append(passport);
		updateContactContentBuilder.append(", \"deviceid\":\"");
		updateContactContentBuilder.append(XingeStringUtils.getDeviceId(context));
		updateContactContentBuilder.append("\", \"records\":");
		updateContactContentBuilder.append(utf8RecordJson);
		updateContactContentBuilder.append("}");
		
		String httpBody = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(), 
				CmsConfigParser.getInstance(context).getUser().getUpdate_local_contacts(), updateContactContentBuilder.toString());
		
		//Http访问
		CmsRequest cmsRequest = new CmsRequest();
		// The request is posted under the update_local_contacts operation. Any status other than
		// 200 throws, and otherwise the raw body is returned for getResultCode.
		cmsRequest.openHttp("", httpBody, "POST");
		if (cmsRequest.getResponseCode() != 200) {
    		//网络返回码错误
    		throw new NetworkException(context.getString(R.string.network_status_error));
    	}
		
		//返回
		return cmsRequest.getResponseBody();
	}
}
