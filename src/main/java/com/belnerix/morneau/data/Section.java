package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * One entry of a content list (help, favourites): a stored page or video with its title, or a
 * group header row. The id is the SQLite row id that the page body is stored under.
 */
public class Section implements Serializable {

    public static final int TYPE_HTML = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_HTML_VIDEO = 3;

    // The same values as Bookmark's categories, so an article type is also a bookmark category.
    public static final String ARTICLE_TYPE_HEALTH = "health";
    public static final String ARTICLE_TYPE_LIFE = "life";
    public static final String ARTICLE_TYPE_WORK = "work";

    private long id;
    private String title;
    private int type;
    private String url;
    private String description;
    private String bannerUrl;
    private boolean header;
    private String articleType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }
}
