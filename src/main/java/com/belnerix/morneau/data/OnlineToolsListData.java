package com.belnerix.morneau.data;

import java.io.Serializable;

/**
 * One choice of an online-tools list (service, issue, modality): its title, description, the key
 * that names the next step, the image path and the downloaded image, and the "learn more" text.
 */
public class OnlineToolsListData implements Serializable {

    private String title;
    private String description;
    private String key;
    private String imagePath;
    private String learnMore;
    private byte[] image;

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLearnMore() {
        return learnMore;
    }

    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
