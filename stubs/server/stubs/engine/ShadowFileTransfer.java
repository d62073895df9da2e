/*
 * Part of the stand-in for the native API SDK (see Engine): implements the native methods of
 * com.ixlerix.api.ft.FileTransfer under Robolectric. start() moves the file to or from the CMS
 * stand-in's /files/ on the engine's thread and reports the end state to the transfer's handler;
 * an uploaded file expires seven days after its upload (expired(), as "yyyy-MM-dd HH:mm").
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.ft.FileTransferEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@Implements(FileTransfer.class)
public class ShadowFileTransfer {
    @RealObject FileTransfer real;

    Map<String, Object> p() {
        return of(ptr(real));
    }

    @Implementation protected void uid(int v) { p().put("uid", v); }
    @Implementation protected int uid() { return i(p(), "uid"); }
    @Implementation protected void token(String v) { p().put("token", v); }
    @Implementation protected String token() { return s(p(), "token"); }
    @Implementation protected void apptype(String v) { p().put("apptype", v); }
    @Implementation protected void filename(String v) { p().put("filename", v); }
    @Implementation protected String filename() { return s(p(), "filename"); }
    @Implementation protected String url() { return s(p(), "url"); }
    @Implementation protected void args(String v) { p().put("args", v); }
    @Implementation protected String args() { return s(p(), "args"); }
    @Implementation protected void hashvalue(String v) { p().put("hashvalue", v); }
    @Implementation protected String hashvalue() { return s(p(), "hashvalue"); }
    @Implementation protected long filesize() { return l(p(), "filesize"); }
    @Implementation protected void transid(String v) { p().put("transid", v); }
    @Implementation protected String transid() { return s(p(), "transid"); }
    @Implementation protected int status() { return i(p(), "status"); }
    @Implementation protected String status_desc() { return s(p(), "status_desc"); }
    @Implementation protected long bytes_transfered() { return l(p(), "bytes"); }
    @Implementation protected long bytes_remian() { return l(p(), "filesize") - l(p(), "bytes"); }
    @Implementation protected double percent() { return d(p(), "percent"); }
    @Implementation protected boolean is_completed() { return i(p(), "completed") == 1; }
    @Implementation protected boolean is_done() { return i(p(), "done") == 1; }
    @Implementation protected boolean is_cancel() { return i(p(), "cancel") == 1; }
    @Implementation protected boolean is_transfering() { return false; }
    @Implementation protected String expired() { return s(p(), "expired"); }
    @Implementation protected int error() { return i(p(), "error"); }
    @Implementation protected String errmsg() { return s(p(), "errmsg"); }
    @Implementation protected String resource_host() { return s(p(), "resource_host"); }
    @Implementation protected int resource_port() { return i(p(), "resource_port"); }
    @Implementation protected void tag(int v) { p().put("tag", v); }
    @Implementation protected int tag() { return i(p(), "tag"); }
    @Implementation protected void data(Object v) { p().put("data", v); }
    @Implementation protected Object data() { return p().get("data"); }
    @Implementation protected void release() { }
    @Implementation protected void stop() { p().put("cancel", 1); }

    @Implementation protected void start() {
        final Map<String, Object> p = p();
        final long ptr = ptr(real);
        worker.execute(() -> {
            String url = "http://" + p.get("resource_host") + ":" + p.get("resource_port") + "/files/" + p.get("transid");
            try {
                if ("upload".equals(p.get("kind"))) {
                    byte[] data = Files.readAllBytes(Paths.get(s(p, "filename")));
                    http("PUT", url + "?uid=" + p.get("uid") + "&token=" + p.get("token"), data);
                    p.put("filesize", (long) data.length);
                    p.put("expired", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 7 * 86400000L));
                } else {
                    byte[] data = http("GET", url, null);
                    Files.write(Paths.get(s(p, "filename")), data);
                    p.put("filesize", (long) data.length);
                }
                p.put("url", url);
                p.put("bytes", p.get("filesize"));
                p.put("percent", 100.0);
                p.put("completed", 1);
                p.put("status_desc", "completed");
            } catch (IOException e) {
                p.put("error", -1);
                p.put("errmsg", String.valueOf(e));
                p.put("status_desc", "failed");
            }
            p.put("done", 1);
            ((FileTransferEventHandler) p.get("handler")).on_transfer(new FileTransfer(ptr));
        });
    }
}
