package bili;

import android.net.Uri;

import java.util.List;

/**
 * A uri as a chain of parts: the scheme, then the host, then each path segment. A part of a route
 * format written ":name" is a variable that matches any value.
 */
public class ParsedUri {
    private final String value;
    private ParsedUri next;

    private ParsedUri(String value) {
        this.value = value;
    }

    public static ParsedUri parse(Uri uri) {
        ParsedUri head = new ParsedUri(uri == null ? "" : String.valueOf(uri.getScheme()));
        if (uri == null) {
            return head;
        }
        ParsedUri tail = head;
        String host = uri.getHost();
        if (host != null && !host.isEmpty()) {
            tail.next = new ParsedUri(host);
            tail = tail.next;
        }
        List<String> segments = uri.getPathSegments();
        for (String segment : segments) {
            tail.next = new ParsedUri(segment);
            tail = tail.next;
        }
        return head;
    }

    /**
     * True when both chains have the same length and each part of the format (a) equals the
     * target's (b), ignoring case, or is a variable.
     */
    public static boolean matchesPath(ParsedUri a, ParsedUri b) {
        while (a != null && b != null) {
            if (!a.isVariable() && !a.value.equalsIgnoreCase(b.value)) {
                return false;
            }
            a = a.next;
            b = b.next;
        }
        return a == null && b == null;
    }

    public ParsedUri next() {
        return next;
    }

    public boolean isEnd() {
        return next == null;
    }

    public boolean isVariable() {
        return value.startsWith(":") && value.length() > 1;
    }

    /** A variable's name (without the ':'). */
    public String name() {
        return isVariable() ? value.substring(1) : value;
    }

    public String value() {
        return value;
    }
}
