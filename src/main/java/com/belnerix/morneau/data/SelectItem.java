package com.belnerix.morneau.data;

/**
 * One choice of a spinner: the value sent to the server and the text shown, which toString gives
 * so that a plain ArrayAdapter shows it. The selected flag is kept as the server sent it.
 */
public class SelectItem {

    private String value;
    private String text;
    private boolean selected;

    public SelectItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public SelectItem(String value, String text, boolean selected) {
        this.value = value;
        this.text = text;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
