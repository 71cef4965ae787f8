/*
 * Holds one news article and moves it between Android components as a Parcelable. writeToParcel
 * packs the sixteen scalar and text fields into one string array, then writes the focus points,
 * the filter array, the browser flag and the related articles. The Parcel constructor reads the
 * same items back in the same order, and CREATOR calls that constructor. Related articles are
 * written as nested Article parcels, so a list of them round-trips with their own related lists.
 * The other members are plain getters and setters over the fields.
 */
package com.fenvivio.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Article implements Parcelable{

    private int timestamp;
    private String title;
    private String image;
    private String thumbnail;
    private String text;
    private String source;
    private String providerIcon;
    private String showDetailAd;
    private String providerInfo;
    private String provider;
    private int newsSize;
    private int newsPrio;
    private String newsCategory;
    /**
     * Public and written directly by the constructors, unlike the private fields; it crosses the
     * parcel as string slot 13.
     */
    public int news_id;
    private String ctaLink;
    private String ctaTitle;
    private float focusPointX;
    private float focusPointY;
    /**
     * Stored as the reference passed in, so later changes to the caller's array show through this
     * article.
     */
    private int[] filterArray;
    private boolean openInBrowser;
    /**
     * Package-private; the parcel carries it after the string slots.
     */
    ArrayList<Article> relatedNews;

    public void setRelatedNews(ArrayList<Article> relatedNews) {
        this.relatedNews = relatedNews;
    }

    public ArrayList<Article> getRelatedNews() {
        return relatedNews;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp){ this.timestamp = timestamp; }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title){
        this.title = title;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String url){
        this.image = url;
    }

    public String getThumbnailUrl() { return thumbnail; }

    public void setThumbnailUrl(String url){
        this.thumbnail = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String body){
        this.text = body;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source= source;
    }

    public String getProviderIcon() {
        return providerIcon;
    }

    /**
     * Sets every field except relatedNews, which stays null until setRelatedNews is called.
     */
    public Article(int id, int timestamp, String title, String provider, String providerInfo,
                   String providerIcon, String image, String thumbnail, String text, String source, String showDetailAd, int newsSize, int newsPrio, String newsCategory, String ctaLink, String ctaTitle, float focusPointX, float focusPointY, int[] filterArray, boolean openInBrowser) {
        news_id = id;
        this.timestamp = timestamp;
        this.title = title;
        this.provider = provider;
        this.providerInfo = providerInfo;
        this.providerIcon = providerIcon;
        this.image = image;
        this.thumbnail = thumbnail;
        this.text = text;
        this.source = source;
        this.showDetailAd = showDetailAd;
        this.newsSize = newsSize;
        this.newsPrio = newsPrio;
        this.newsCategory = newsCategory;
        this.ctaLink = ctaLink;
        this.ctaTitle = ctaTitle;
        this.focusPointX = focusPointX;
        this.focusPointY = focusPointY;
        this.filterArray = filterArray;
        this.openInBrowser = openInBrowser;
    }

    public int getNewsSize() {
        return newsSize;
    }

    public void setNewsSize(int newsSize) {
        this.newsSize = newsSize;
    }

    public int getNewsPrio() {
        return newsPrio;
    }

    public void setTNewsPrio(int newsPrio) {
        this.newsPrio = newsPrio;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory= newsCategory;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public void setCtaLink(String ctaLink) {
        this.ctaLink = ctaLink;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public void setCtaTitle(String ctaTitle) {
        this.ctaTitle = ctaTitle;
    }

    /**
     * Reads the 16-slot array written by writeToParcel, then the focus points, filter array,
     * browser flag and related news in the order that method writes them.
     */
    public Article(Parcel source) {
        // Sixteen matches the slot count writeToParcel uses; adding a field means growing the
        // array on both sides, or the read no longer lines up.
        String temp[] = new String[16];
        source.readStringArray(temp);

        // Numeric slots parse back because the writer stored them with String.valueOf; for
        // example, newsSize 2 is written as "2" and parseInt returns 2.
        timestamp = Integer.parseInt(temp[0]);
        title = temp[1];
        provider = temp[2];
        providerInfo = temp[3];
        providerIcon = temp[4];
        image = temp[5];
        thumbnail = temp[6];
        text = temp[7];
        this.source = temp[8];
        showDetailAd = temp[9];
        newsSize = Integer.parseInt(temp[10]);
        newsPrio = Integer.parseInt(temp[11]);
        newsCategory = temp[12];
        news_id = Integer.parseInt(temp[13]);
        ctaLink = temp[14];
        ctaTitle = temp[15];
        // Everything after the string array must be read in the exact order writeToParcel writes
        // it, or later values are taken from the wrong bytes.
        focusPointX = source.readFloat();
        focusPointY = source.readFloat();
        // A null filter array written by writeIntArray comes back as null here.
        filterArray = source.createIntArray();
        // The browser flag travels as an int, 1 for true and 0 for false, so any nonzero value
        // reads as true.
        openInBrowser = source.readInt() != 0;
        // Reuses CREATOR for each element, so every related article runs this constructor too; a
        // null list is read back as null.
        relatedNews = source.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String temp[] = new String[16];
        temp[0] = String.valueOf(timestamp);
        temp[1] = title;
        temp[2] = provider;
        temp[3] = providerInfo;
        temp[4] = providerIcon;
        temp[5] = image;
        temp[6] = thumbnail;
        temp[7] = text;
        temp[8] = source;
        temp[9] = String.valueOf(showDetailAd);
        temp[10] = String.valueOf(newsSize);
        temp[11] = String.valueOf(newsPrio);
        temp[12] = newsCategory;
        temp[13] = String.valueOf(news_id);
        temp[14] = ctaLink;
        temp[15] = ctaTitle;

        // The string array goes first and is followed by the extra values, matching the read order
        // in the Parcel constructor.
        dest.writeStringArray(temp);
        dest.writeFloat(focusPointX);
        dest.writeFloat(focusPointY);
        dest.writeIntArray(filterArray);
        dest.writeInt(openInBrowser ? 1 : 0);
        dest.writeTypedList(relatedNews);
    }

    /**
     * Android calls this to rebuild Articles from a Parcel; the Parcel constructor also passes it
     * to createTypedArrayList for the related list.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }
        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public String isShowDetailAd() {
        return showDetailAd;
    }

    public void setShowDetailAd(String showDetailAd) {
        this.showDetailAd = showDetailAd;
    }

    public String getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(String providerInfo) {
        this.providerInfo = providerInfo;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public float getFocusPointX() {
        return focusPointX;
    }

    public void setFocusPointX(float focusPointX) {
        this.focusPointX = focusPointX;
    }

    public float getFocusPointY() {
        return focusPointY;
    }

    public void setFocusPointY(float focusPointY) {
        this.focusPointY = focusPointY;
    }

    public int[] getFilterArray() {
        return filterArray;
    }

    public void setFilterArray(int[] filterArray) {
        this.filterArray = filterArray;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }
}
