package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * One article of an article section, as the version service lists it. The type is the service's
 * "Type" text, "Video" or "HTML" in any case; the body is fetched on demand.
 */
public class Article implements Serializable {

    private String id;
    private String title;
    private String type;
    private String videoUrl;
    private String description;
    private String body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isVideo() {
        return "Video".equalsIgnoreCase(type);
    }

    public boolean isHTML() {
        return "HTML".equalsIgnoreCase(type);
    }
}
