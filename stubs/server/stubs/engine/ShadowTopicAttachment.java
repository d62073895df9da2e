/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.topic.Attachment under Robolectric.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import com.ixlerix.api.topic.Attachment;

@Implements(Attachment.class)
public class ShadowTopicAttachment {
    @RealObject Attachment real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected String fileid() { return s(p(), "fileid"); }
    @Implementation protected void fileid(String v) { p().put("fileid", v); }
    @Implementation protected int type() { return i(p(), "type"); }
    @Implementation protected void type(int v) { p().put("type", v); }
    @Implementation protected String thumbnail() { return s(p(), "thumbnail"); }
    @Implementation protected void thumbnail(String v) { p().put("thumbnail", v); }
    @Implementation protected String fileurl() { return s(p(), "fileurl"); }
    @Implementation protected void fileurl(String v) { p().put("fileurl", v); }
    @Implementation protected String filename() { return s(p(), "filename"); }
    @Implementation protected void filename(String v) { p().put("filename", v); }
    @Implementation protected String filetype() { return s(p(), "filetype"); }
    @Implementation protected void filetype(String v) { p().put("filetype", v); }
    @Implementation protected long filesize() { return l(p(), "filesize"); }
    @Implementation protected void filesize(long v) { p().put("filesize", v); }
    @Implementation protected String remark() { return s(p(), "remark"); }
    @Implementation protected void remark(String v) { p().put("remark", v); }
    @Implementation protected String dlpath() { return s(p(), "dlpath"); }
    @Implementation protected void dlpath(String v) { p().put("dlpath", v); }
    @Implementation protected int uptime() { return i(p(), "uptime"); }
    @Implementation protected void uptime(int v) { p().put("uptime", v); }
    @Implementation protected int dltime() { return i(p(), "dltime"); }
    @Implementation protected void dltime(int v) { p().put("dltime", v); }
    @Implementation protected int extime() { return i(p(), "extime"); }
    @Implementation protected void extime(int v) { p().put("extime", v); }
    @Implementation protected int attachid() { return i(p(), "attachid"); }
    @Implementation protected int status() { return i(p(), "status"); }
    @Implementation protected long transbytes() { return l(p(), "transbytes"); }
    @Implementation protected int cuid() { return i(p(), "cuid"); }
    @Implementation protected int deluid() { return i(p(), "deluid"); }
    @Implementation protected double ctime() { return d(p(), "ctime"); }
    @Implementation protected double deltime() { return d(p(), "deltime"); }
}
