/*
 * Shared constants for the affair module: codes for entry-setting steps, result codes, affair and
 * reply type codes, cache directories on external storage, server endpoints, a shared member map
 * and a file size cap. Interface fields are implicitly public static final, so callers and
 * implementers read them directly.
 */
package com.ixlerix.xinge.affair;

import android.os.Environment;

import com.ixlerix.xinge.affair.model.AffairMember;

import java.util.HashMap;
import java.util.List;

public interface ContantValue {

    // set affair entry
    int SET_TITLE = 0;
    /**
     * The entry codes run from 0 to 8 in order, while the TYPE_ and REPLY_ groups reuse 0 to 2, so
     * a value only has meaning within its own group.
     */
    int SET_FRIEND = 1;
    int SET_LOCATION = 2;
    int SELECET_FILE = 3;
    int SET_ATTACHMENT = 4;
    int SET_REMIND = 5;
    int SET_CONTANT = 6;
    int ADD_MEMBER = 7;
    int SET_TIME = 8;

    int SUCCESS = 0;
    int ERROR = 100;

    // affair type
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_TASK = 1;
    public static final int TYPE_SCHEDULE = 2;

    public static final int REPLY_TOPIC = 0;
    public static final int REPLY_TASK = 1;
    public static final int REPLY_SCHEDULE = 2;

    /**
     * Both paths are built once, when the interface is initialised, from the external storage root
     * at that time.
     */
    public static final String SDCARD_CACHE_FILE_PATH = Environment.getExternalStorageDirectory()+"/affairdown/files" ;
    public static final String SDCARD_CACHE_THUMBNAILS_PATH = Environment.getExternalStorageDirectory()+"/affairdown/thumbnails" ;

    public static final String SERVER_IP = "203.0.113.124";
    public static final int SERVER_PORT = 9900 ;

    public static final String FILE_SERVER_IP = "203.0.113.122";
    public static final int FILE_SERVER_PORT = 8080 ;

    /**
     * Final fixes only the reference; the map's contents stay mutable and are shared by every user
     * of this interface.
     */
    public static final HashMap<Integer, List<AffairMember>> NetAffairAvatarMap = new HashMap<Integer,List<AffairMember>>() ;

    //100M为文件最大限制
    public static final int MAX_SIZE = 100 * 1024 * 1024 ; 

}
