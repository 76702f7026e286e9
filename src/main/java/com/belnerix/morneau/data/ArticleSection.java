/*
 * A plain holder filled through its setters. No field is set at construction, so each getter
 * returns null until its setter has run. getArticles hands back the very list given to
 * setArticles, so changes made through either reference show in both.
 */
package com.belnerix.morneau.data;

import java.util.List;

/**
 * One article section of the version service (health, life, career or finance) with its articles.
 */
public class ArticleSection {

    private String id;
    private String title;
    private String description;
    private String sectionCode;
    /**
     * Stays null until setArticles runs.
     */
    private List<Article> articles;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
