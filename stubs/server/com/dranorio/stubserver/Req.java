package com.dranorio.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** One request: its path, its Authorization token and its parameters from the query and the body. */
final class Req {
    final String path;
    final String token;
    final Map<String, String> params = new HashMap<>();
    /** File parts of a multipart body by field name; the field's parameter holds the file name. */
    final Map<String, byte[]> files = new HashMap<>();

    Req(RecordedRequest rr) {
        HttpUrl url = rr.getRequestUrl();
        path = url.encodedPath();
        String auth = rr.getHeader("Authorization");
        token = auth == null ? "" : auth;
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = rr.getHeader("Content-Type");
        byte[] body = rr.getBody().readByteArray();
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, "" when absent. */
    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    long getLong(String name) {
        try {
            return Long.parseLong(get(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number that ends the path after prefix (the id or page a prefix route serves), or 0. */
    long tail(String prefix) {
        try {
            return Long.parseLong(path.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        // Latin-1 keeps every byte as one char, so file bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)); // drops the CRLF before the next boundary
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name == null) continue;
            if (file == null) {
                params.put(name, utf8(value));
            } else {
                params.put(name, utf8(file));
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
