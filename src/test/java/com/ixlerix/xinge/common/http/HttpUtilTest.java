package com.ixlerix.xinge.common.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.model.cmsconfig.UserRights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.cms.CmsStandIn;

/**
 * The CMS transport that the app's requests take: the rights of cms.rpc.json, JsonBuilder's packet,
 * HttpUtil over TlsSocketFactory to the HTTPS port (the stand-in's self-signed key is trusted), and
 * HttpUtil's answer for a failed status.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postsAPacketOverHttpsAndReadsTheAnswer() throws Exception {
        CmsStandIn cms = CmsStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The two values given to the builder come from the config's user rights, not from
        // literals in the test.
        UserRights user = CmsConfigParser.getInstance(context).getUser();
        HttpUtil.useProxy = false;
        String packet = JsonBuilder.buildJson2String(user.getType(), user.getApply_dynamic_access(),
                "{\"mobile\":\"13500000001\",\"codelen\":6}");

        String answer = HttpUtil.requestByPost(context, "https://cms.service.example:20443/", new HashMap<String, Object>(), packet);

        // A status of 200 and a result code of 0 inside rawdata are both needed, since the
        // transport and the CMS answer report separately.
        assertEquals(200, HttpUtil.lastStatusCode);
        JSONObject rawdata = JSON.parseObject(answer).getJSONObject("rawdata");
        assertEquals(0, rawdata.getJSONObject("result").getIntValue("code"));
        assertEquals(6, cms.lastCode("13500000001").length());
    }

    @Test
    public void aFailedStatusIsReportedWithItsCode() throws Exception {
        CmsStandIn.start();
        HttpUtil.useProxy = false;
        String answer = HttpUtil.requestByGet(RuntimeEnvironment.getApplication(),
                "https://cms.messenger.example:10443/files/none", new HashMap<String, Object>());
        assertEquals(404, HttpUtil.lastStatusCode);
        // A failed status comes back as the text "error code:" followed by the status, not as an
        // exception.
        assertEquals("error code:404", answer);
    }
}
