/*
 * Holds one wishlist term and its alert settings as strings, filled either by Gson or by the
 * two-argument constructor for a term just added. The settings change through setAux (maximum
 * price), setTop (top-only flag), setSeen and setDuration, and position records the row on screen.
 * The Parcel constructor and writeToParcel move all twelve fields in one order, so every setting
 * survives a parcel round-trip.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a wishlist term with its alert settings, also passed to the settings dialog as a
 * Parcelable. maxValue "-1" means no upper price limit and onlyTop "1" means top offers only;
 * position is the row on screen.
 */
public class WishlistItem implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("term")
    @Expose
    private String term;
    @SerializedName("keyword_id")
    @Expose
    private String keywordId;
    @SerializedName("keyword_display")
    @Expose
    private String keywordDisplay;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("min_value")
    @Expose
    private String minValue;
    @SerializedName("max_value")
    @Expose
    private String maxValue;
    @SerializedName("only_top")
    @Expose
    private String onlyTop;
    @SerializedName("only_recents")
    @Expose
    private String onlyRecents;
    @SerializedName("seen")
    @Expose
    private String seen;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * transient, so Gson neither reads nor writes it. The Parcel still carries it through writeInt
     * and readInt, so a parcelled copy remembers its row.
     */
    private transient int position;

    public WishlistItem() {
    }

    /**
     * A term just created, with the settings the server gives one: no category ("0"), no price
     * limit, not restricted to top offers, only_recents "0", not seen yet.
     */
    public WishlistItem(String id, String term) {
        // keywordId and keywordDisplay stay null here; a new term has only its id and text.
        this.id = id;
        this.term = term;
        this.categoryId = "0";
        // minValue "0" with maxValue "-1" gives a range from 0 with no upper limit, and duration
        // is also set to "0".
        this.minValue = "0";
        this.maxValue = "-1";
        this.onlyRecents = "0";
        this.onlyTop = "0";
        this.seen = "0";
        this.duration = "0";
    }

    protected WishlistItem(Parcel in) {
        id = in.readString();
        term = in.readString();
        keywordId = in.readString();
        keywordDisplay = in.readString();
        categoryId = in.readString();
        minValue = in.readString();
        maxValue = in.readString();
        onlyTop = in.readString();
        onlyRecents = in.readString();
        seen = in.readString();
        duration = in.readString();
        // position is read last and as an int, matching the writeInt at the end of writeToParcel.
        // All earlier fields are strings.
        position = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    public String getKeywordId() {
        return keywordId;
    }

    public String getKeywordDisplay() {
        return keywordDisplay;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    /**
     * setAux writes maxValue, so passing "-1" removes the upper price limit again.
     */
    public void setAux(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getOnlyTop() {
        return onlyTop;
    }

    /**
     * setTop stores onlyTop exactly as given; nothing here checks that it is "0" or "1".
     */
    public void setTop(String onlyTop) {
        this.onlyTop = onlyTop;
    }

    public String getOnlyRecents() {
        return onlyRecents;
    }

    /**
     * seen and duration have setters but no getters here, so their values leave this object only
     * through writeToParcel or a Gson write.
     */
    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(term);
        dest.writeString(keywordId);
        dest.writeString(keywordDisplay);
        dest.writeString(categoryId);
        dest.writeString(minValue);
        dest.writeString(maxValue);
        dest.writeString(onlyTop);
        dest.writeString(onlyRecents);
        dest.writeString(seen);
        dest.writeString(duration);
        dest.writeInt(position);
    }

    /**
     * Android finds this field by name to rebuild a WishlistItem, so its name and modifiers must
     * stay as they are.
     */
    public static final Creator<WishlistItem> CREATOR = new Creator<WishlistItem>() {
        @Override
        public WishlistItem createFromParcel(Parcel in) {
            return new WishlistItem(in);
        }

        @Override
        public WishlistItem[] newArray(int size) {
            return new WishlistItem[size];
        }
    };
}
