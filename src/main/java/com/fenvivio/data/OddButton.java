package com.fenvivio.data;

/**
 * One odds button: a title (e.g. "1", "X", "2"), the odds value and the link it opens.
 */
public class OddButton {
    private String title;
    private String value;
    private String url;

    public OddButton(String title, String value, String url) {
        this.title = title;
        this.value = value;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
