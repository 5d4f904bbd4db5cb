/*
 * Immutable once built. FinalHttp sends a File value as a file part and any other value as its
 * text.
 */
package net.tsz.afinal.http;

/**
 * One key/value pair of RequestParams.
 */
public class RequestParam {
    private final String key;
    private final Object value;

    public RequestParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
