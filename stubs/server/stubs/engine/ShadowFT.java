/*
 * Part of the stand-in for the native API SDK (see Engine): implements the static native methods
 * of com.ixlerix.api.ft.FT under Robolectric. An upload gets its file id (transid) when it is made;
 * a download names the file id to fetch and the local file to write.
 */
package stubs.engine;

import static stubs.engine.Engine.*;

import com.ixlerix.api.ft.FT;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.ft.FileTransferEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@Implements(FT.class)
public class ShadowFT {
    @Implementation protected static int init() { return 0; }

    @Implementation
    protected static int tracker(String host, int port, String host1, int port1, String host2, String port2) {
        settings.put("ft.host", host);
        settings.put("ft.port", port);
        return 0;
    }

    private static FileTransfer transfer(String kind, String fileid, String filename, FileTransferEventHandler handler) {
        Map<String, Object> p = new HashMap<>();
        p.put("kind", kind);
        p.put("transid", fileid);
        p.put("filename", filename);
        p.put("handler", handler);
        p.put("resource_host", settings.get("ft.host"));
        p.put("resource_port", settings.get("ft.port"));
        return new FileTransfer(create(p));
    }

    @Implementation protected static FileTransfer upload(String filepath, FileTransferEventHandler handler) {
        return transfer("upload", UUID.randomUUID().toString().replace("-", ""), filepath, handler);
    }

    @Implementation protected static FileTransfer download(String savename, String tmpname, FileTransferEventHandler handler) {
        return transfer("download", savename, tmpname, handler);
    }
}
