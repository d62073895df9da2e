/*
 * Receives registration, unregistration and stack-destroy results from the native engine as
 * map_string_string. It converts each to a HashMap and forwards it through
 * SipEngine.notifyUiChange with a fixed type tag.
 */
package com.jj.voip.sip;

import android.content.Context;

import com.jj.voip.jni.JCSIPEngineRegisterDelegate;
import com.jj.voip.jni.map_string_string;

import java.util.HashMap;

//sip注册回调
public class SipRegisterDelegate extends JCSIPEngineRegisterDelegate {

    private Context mContext;

    /**
     * The Context is kept only to pass on to notifyUiChange.
     */
    public SipRegisterDelegate(Context context) {
        mContext = context ;
    }

    @Override
    public void sipRegResult(map_string_string constHashMap) {
        HashMap<String,String> map = MapConvert.convertStringMap2Map(constHashMap);
        // Each override passes a distinct tag, which notifyUiChange logs and forwards along with
        // the map.
        SipEngine.notifyUiChange(mContext, map, "KJJMATCH_SIP_REG_RESULT");
    }

    @Override
    public void sipUnregResult(map_string_string constHashMap) {
        HashMap<String,String> map = MapConvert.convertStringMap2Map(constHashMap);
        SipEngine.notifyUiChange(mContext, map, "KJJMATCH_SIP_UNREG_RESULT");
    }

    @Override
    public void sipStackDestroy(map_string_string constHashMap) {
        HashMap<String,String> map = MapConvert
                .convertStringMap2Map(constHashMap);
        SipEngine.notifyUiChange(mContext, map, "KJJMATCH_SIP_STACK_DESTROY");
    }
    
}
