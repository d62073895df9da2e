/*
 * Builds plain TCP sockets with the platform default factory and wraps each one so that its input
 * passes through MessageAttributeStream. That stream copies bytes unchanged except for message
 * start tags. It holds a candidate tag across reads until a '>' outside quotes ends it. Then
 * rewrite uses standard to split the attributes into those kept on the message and those moved to
 * an added xinge child. Output goes straight to the real socket.
 */
package org.jivesoftware.smack.xinge;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

/**
 * Plain sockets whose incoming stream keeps the message attributes of the Xinge protocol (its own
 * message types, echo, stamp, ...) that Smack 3's message reader drops: each message start tag
 * with such attributes gets them again on an added first child
 * &lt;xinge xmlns="urn:xinge:message" .../&gt;, which h.XingeMsgProtocal.Provider reads.
 */
public class XingeSocketFactory extends SocketFactory {

    /**
     * Every createSocket variant lets this factory open, connect and bind the real socket, and
     * only wraps the result.
     */
    private final SocketFactory sockets = SocketFactory.getDefault();

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return wrap(sockets.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return wrap(sockets.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return wrap(sockets.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return wrap(sockets.createSocket(address, port, localAddress, localPort));
    }

    private static Socket wrap(final Socket socket) throws IOException {
        // The filtering stream is built once per socket and returned on every getInputStream call,
        // because it keeps a partial tag between reads. A fresh stream per call would lose the
        // bytes it holds.
        final InputStream in = new MessageAttributeStream(socket.getInputStream());
        // This is an unconnected Socket subclass, so only the methods overridden below reach the
        // real socket.
        return new Socket() {
            @Override
            public InputStream getInputStream() {
                return in;
            }

            @Override
            public java.io.OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            @Override
            public boolean isConnected() {
                return socket.isConnected();
            }

            @Override
            public boolean isClosed() {
                return socket.isClosed();
            }

            @Override
            public InetAddress getInetAddress() {
                return socket.getInetAddress();
            }

            @Override
            public int getPort() {
                return socket.getPort();
            }

            @Override
            public void setSoTimeout(int timeout) throws java.net.SocketException {
                socket.setSoTimeout(timeout);
            }

            @Override
            public void setKeepAlive(boolean on) throws java.net.SocketException {
                socket.setKeepAlive(on);
            }

            @Override
            public void close() throws IOException {
                socket.close();
            }

            @Override
            public void shutdownInput() throws IOException {
                socket.shutdownInput();
            }

            @Override
            public void shutdownOutput() throws IOException {
                socket.shutdownOutput();
            }
        };
    }

    /** Attribute names a message keeps for Smack; every other one is moved to the added child. */
    static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    static boolean standard(String name, String value) {
        // A type attribute stays only with one of these five values, so type="system" moves to the
        // child. id, to, from and names starting with xml (xmlns, xml:lang) stay, and every other
        // attribute moves.
        if ("type".equals(name)) {
            return value.matches("normal|chat|groupchat|headline|error");
        }
        return name.equals("id") || name.equals("to") || name.equals("from") || name.startsWith("xml");
    }

    /** Rewrites a message start tag (from "<message" to its ">") as described on the class. */
    static String rewrite(String tag) {
        // Recorded first because a rewritten empty message gets a child and so needs an explicit
        // end tag.
        boolean selfClosing = tag.endsWith("/>");
        List<String> kept = new ArrayList<String>();
        List<String> moved = new ArrayList<String>();
        // Matching starts after the element name so that "message" is not read as an attribute.
        // Group 2 keeps its quotes, which are stripped only for the standard check.
        Matcher m = ATTRIBUTE.matcher(tag.substring("<message".length()));
        while (m.find()) {
            String value = m.group(2);
            (standard(m.group(1), value.substring(1, value.length() - 1)) ? kept : moved).add(m.group(1) + "=" + value);
        }
        // With nothing to move, the tag comes back exactly as received.
        if (moved.isEmpty()) {
            return tag;
        }
        // For example, <message to="a@b" type="notice" echo='1'> becomes <message to="a@b"><xinge
        // xmlns="urn:xinge:message" type="notice" echo='1'/>. Spaces around = are dropped, and
        // each value keeps its original quote character.
        StringBuilder sb = new StringBuilder("<message");
        for (String a : kept) {
            sb.append(' ').append(a);
        }
        sb.append("><xinge xmlns=\"urn:xinge:message\"");
        for (String a : moved) {
            sb.append(' ').append(a);
        }
        sb.append("/>");
        // For example, <message to="a" stamp="5"/> becomes <message to="a"><xinge
        // xmlns="urn:xinge:message" stamp="5"/></message>.
        if (selfClosing) {
            sb.append("</message>");
        }
        return sb.toString();
    }

    /** Passes bytes through, holding back a message start tag until it is complete to rewrite it. */
    static class MessageAttributeStream extends FilterInputStream {
        private static final byte[] START = "<message".getBytes();

        /**
         * pending holds scanned bytes not yet handed to the caller, and pendingPos is the next one
         * to hand out.
         */
        private byte[] pending = new byte[0];
        private int pendingPos = 0;
        private final StringBuilder tag = new StringBuilder();
        /**
         * matched counts how many bytes of "<message" have been seen in a row. quote is the open
         * quote character inside a tag, so a '>' in a quoted value does not end it.
         */
        private int matched = 0;
        private char quote = 0;
        private boolean inTag = false;

        MessageAttributeStream(InputStream in) {
            super(in);
        }

        /**
         * Goes through the array read so that held-back tags apply to single-byte reads too.
         */
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n <= 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Reads again until scan yields bytes, because a whole chunk can be held back, for
            // example a read that delivers only "<mess".
            while (pendingPos >= pending.length) {
                byte[] buf = new byte[Math.max(len, 1)];
                int n = in.read(buf, 0, buf.length);
                if (n < 0) {
                    // At end of stream, an unfinished tag is handed out as raw, unrewritten text.
                    // The next call then finds the tag empty and returns -1.
                    if (tag.length() > 0) {
                        pending = tag.toString().getBytes("ISO-8859-1");
                        pendingPos = 0;
                        tag.setLength(0);
                        break;
                    }
                    return -1;
                }
                pending = scan(buf, n);
                pendingPos = 0;
                if (n == 0) {
                    return 0;
                }
            }
            // Copies at most len bytes, and the rest stays in pending for the next call.
            int count = Math.min(len, pending.length - pendingPos);
            System.arraycopy(pending, pendingPos, b, off, count);
            pendingPos += count;
            return count;
        }

        /** Bytes of buf ready to hand on; an unfinished message start tag stays in tag. */
        private byte[] scan(byte[] buf, int n) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(n + 64);
            for (int i = 0; i < n; i++) {
                byte c = buf[i];
                if (inTag) {
                    // Each byte becomes one char and goes back out through ISO-8859-1, so
                    // non-ASCII bytes such as UTF-8 in attribute values come out unchanged.
                    tag.append((char) (c & 0xff));
                    if (quote != 0) {
                        if (c == quote) {
                            quote = 0;
                        }
                    } else if (c == '"' || c == '\'') {
                        quote = (char) c;
                    } else if (c == '>') {
                        out.write(rewrite(tag.toString()).getBytes("ISO-8859-1"));
                        tag.setLength(0);
                        inTag = false;
                    }
                    continue;
                }
                // Extends a partial match of "<message", holding the byte in tag rather than
                // passing it on.
                if (matched < START.length && c == START[matched]) {
                    matched++;
                    tag.append((char) (c & 0xff));
                    continue;
                }
                // The full name counts only when a delimiter follows, so "<messages" is passed
                // through.
                if (matched == START.length && (c == ' ' || c == '>' || c == '/' || c == '\t' || c == '\r' || c == '\n')) {
                    matched = 0;
                    inTag = true;
                    tag.append((char) (c & 0xff));
                    // A bare <message> closes at once, and rewrite returns it unchanged.
                    if (c == '>') {
                        out.write(rewrite(tag.toString()).getBytes("ISO-8859-1"));
                        tag.setLength(0);
                        inTag = false;
                    }
                    continue;
                }
                // On a mismatch, the held partial match is released as ordinary bytes before the
                // current byte.
                if (tag.length() > 0) {
                    out.write(tag.toString().getBytes("ISO-8859-1"));
                    tag.setLength(0);
                }
                matched = 0;
                // The mismatching byte may start a new match. In "<<message", the first '<' is
                // released and the second begins the match.
                if (c == START[0]) {
                    matched = 1;
                    tag.append((char) (c & 0xff));
                    continue;
                }
                out.write(c);
            }
            return out.toByteArray();
        }
    }
}
