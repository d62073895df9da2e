/*
 * Stand-in for the app's XMPP server (see XmppStandIn): a small XML element tree. The server reads
 * each stanza into one of these from the pull parser, changes it where routing needs (from, delay
 * stamp, echo) and writes it back out; it also builds its own answers with it.
 */
package stubs.xmpp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class Element {
    final String name;
    /** namespace; null means the parent's (jabber:client at stanza level) */
    String ns;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Object> content = new ArrayList<>();

    Element(String name) {
        this(name, null);
    }

    Element(String name, String ns) {
        this.name = name;
        this.ns = ns;
    }

    /** Reads the element the parser stands on (a START_TAG) up to its END_TAG. */
    static Element parse(XmlPullParser p) throws XmlPullParserException, IOException {
        Element e = new Element(p.getName(), p.getNamespace());
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String prefix = p.getAttributePrefix(i);
            if (prefix == null) {
                e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            } else if ("xml".equals(prefix)) {
                e.attrs.put("xml:" + p.getAttributeName(i), p.getAttributeValue(i));
            }
        }
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                e.content.add(parse(p));
            } else if (ev == XmlPullParser.TEXT) {
                e.content.add(p.getText());
            } else if (ev == XmlPullParser.END_TAG || ev == XmlPullParser.END_DOCUMENT) {
                return e;
            }
        }
    }

    String attr(String key) {
        return attrs.get(key);
    }

    Element attr(String key, Object value) {
        if (value == null) {
            attrs.remove(key);
        } else {
            attrs.put(key, String.valueOf(value));
        }
        return this;
    }

    /** Adds the child unless it is null; returns this. */
    Element add(Element child) {
        if (child != null) {
            content.add(child);
        }
        return this;
    }

    Element text(Object text) {
        if (text != null) {
            content.add(String.valueOf(text));
        }
        return this;
    }

    /** Adds {@code <name>text</name>} unless text is null; returns this. */
    Element add(String name, Object text) {
        if (text != null) {
            content.add(new Element(name).text(text));
        }
        return this;
    }

    List<Element> children() {
        List<Element> list = new ArrayList<>();
        for (Object o : content) {
            if (o instanceof Element) {
                list.add((Element) o);
            }
        }
        return list;
    }

    Element child(String name) {
        return child(name, null);
    }

    /** First child of that name (and namespace, when ns is given). */
    Element child(String name, String ns) {
        for (Element c : children()) {
            if (c.name.equals(name) && (ns == null || ns.equals(c.ns))) {
                return c;
            }
        }
        return null;
    }

    /** Every descendant of that name, in document order. */
    List<Element> all(String name) {
        List<Element> list = new ArrayList<>();
        for (Element c : children()) {
            if (c.name.equals(name)) {
                list.add(c);
            }
            list.addAll(c.all(name));
        }
        return list;
    }

    String text() {
        StringBuilder b = new StringBuilder();
        for (Object o : content) {
            if (o instanceof String) {
                b.append(o);
            }
        }
        return b.toString();
    }

    /** Text of the first descendant of that name, trimmed, or null. */
    String find(String name) {
        List<Element> l = all(name);
        return l.isEmpty() ? null : l.get(0).text().trim();
    }

    Element copy() {
        Element e = new Element(name, ns);
        e.attrs.putAll(attrs);
        for (Object o : content) {
            e.content.add(o instanceof Element ? ((Element) o).copy() : o);
        }
        return e;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        write(b, "jabber:client");
        return b.toString();
    }

    private void write(StringBuilder b, String parentNs) {
        b.append('<').append(name);
        String own = ns == null || ns.isEmpty() ? parentNs : ns;
        if (!own.equals(parentNs)) {
            b.append(" xmlns=\"").append(esc(own)).append('"');
        }
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            if (!a.getKey().equals("xmlns")) {
                b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            }
        }
        if (content.isEmpty()) {
            b.append("/>");
            return;
        }
        b.append('>');
        for (Object o : content) {
            if (o instanceof Element) {
                ((Element) o).write(b, own);
            } else {
                b.append(esc((String) o));
            }
        }
        b.append("</").append(name).append('>');
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
