/*
 * Holds three string ids for one tutorial entry, filled from JSON keys through the annotated
 * setters, and implements Parcelable so it can be passed between Android components.
 */
package com.dalvevex.androidapp.model.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class TutorialItem implements Parcelable {

    private String titleId;
    private String descId;
    private String pictureId;

    public String getTitleId() {
        return titleId;
    }

    /**
     * Binds the JSON key "title_id" to this setter; the two setters below do the same for
     * "desc_id" and "picture_id".
     */
    @JsonProperty("title_id")
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getDescId() {
        return descId;
    }

    @JsonProperty("desc_id")
    public void setDescId(String descId) {
        this.descId = descId;
    }

    public String getPictureId() {
        return pictureId;
    }

    @JsonProperty("picture_id")
    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }
    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes the fields in the order titleId, descId, pictureId; the Parcel constructor must read
     * them in exactly this order, or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleId);
        dest.writeString(this.descId);
        dest.writeString(this.pictureId);
    }

    public TutorialItem() {
    }

    /**
     * Reads the strings back in the same order writeToParcel wrote them.
     */
    protected TutorialItem(Parcel in) {
        this.titleId = in.readString();
        this.descId = in.readString();
        this.pictureId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns an array of the
     * given size with all elements null.
     */
    public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
        public TutorialItem createFromParcel(Parcel source) {
            return new TutorialItem(source);
        }

        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };
}
