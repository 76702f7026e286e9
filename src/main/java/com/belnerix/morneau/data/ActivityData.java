/*
 * Holds one activity entry's last-access time, description, online tool URL and product name as
 * plain strings, each set and read through its own accessor.
 */
package com.belnerix.morneau.data;

public class ActivityData {

    private String lastAccessDateTime;
    private String description;
    private String onlineToolUrl;
    private String productName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastAccessDateTime() {
        return lastAccessDateTime;
    }

    public void setLastAccessDateTime(String lastAccessDateTime) {
        this.lastAccessDateTime = lastAccessDateTime;
    }

    public String getOnlineToolUrl() {
        return onlineToolUrl;
    }

    public void setOnlineToolUrl(String onlineToolUrl) {
        // The literal text "null" in any case becomes a real null, so "NULL" is stored as null and
        // a null check on the getter covers both.
        if (onlineToolUrl != null && onlineToolUrl.equalsIgnoreCase("null")) {
            this.onlineToolUrl = null;
        } else {
            this.onlineToolUrl = onlineToolUrl;
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
