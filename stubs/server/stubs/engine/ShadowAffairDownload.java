/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.AffairDownload under Robolectric (which attachment file to fetch).
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.affairs.AffairDownload;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AffairDownload.class)
public class ShadowAffairDownload extends ShadowAffairsRequest {
    @Implementation protected void fileid(String v) { p().put("fileid", v); }
    @Implementation protected void aid(int v) { p().put("aid", v); }
    @Implementation protected void rid(int v) { p().put("rid", v); }
}
