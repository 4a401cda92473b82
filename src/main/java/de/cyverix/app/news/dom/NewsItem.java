/*
 * Plain data holder for a feed entry. The two-argument constructor fixes whether the object is a
 * category header and sets its name; every other value is filled through setters afterwards, so
 * all text fields start as null. The no-argument constructor passes false and null to it, which
 * gives an ordinary entry with no category name.
 */
package de.cyverix.app.news.dom;

import java.io.Serializable;

/**
 * One entry of a news feed, or the header of a feed's category (isCategoryNameItem, whose
 * categoryName is the channel title). Serializable, because the item rides in the intent that
 * opens the detail screen.
 */
public class NewsItem implements Serializable {

    /**
     * Final, so an object never switches between header and entry after construction; only
     * categoryName can still change, through its setter.
     */
    private final boolean categoryNameItem;
    private String title;
    private String description;
    /**
     * The three description fields are stored independently, and no setter derives one from
     * another, so whoever fills the item must set each one that the screens read.
     */
    private String shortDescription;
    private String fullDescription;
    private String link;
    private String imageUrl;
    private String pubdate;
    private String categoryName;

    public NewsItem() {
        this(false, null);
    }

    public NewsItem(boolean isCategory, String name) {
        this.categoryNameItem = isCategory;
        this.categoryName = name;
    }

    public boolean isCategoryNameItem() {
        return categoryNameItem;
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

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
