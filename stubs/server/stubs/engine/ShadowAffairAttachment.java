/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.affairs.Attachment under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.affairs.Attachment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Attachment.class)
public class ShadowAffairAttachment {
    @RealObject Attachment real;

    @Implementation protected void fileid(String v) { of(ptr(real)).put("fileid", v); }
    @Implementation protected void fileurl(String v) { of(ptr(real)).put("fileurl", v); }
}
