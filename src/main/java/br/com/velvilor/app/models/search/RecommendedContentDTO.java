/*
 * Gson maps the five JSON string keys title, image, url, analytics_event and event_name onto
 * fields, and the same five strings move through a Parcel so a shortcut can pass between screens.
 * After parsing, only eventName can change, through its setter.
 */
package br.com.velvilor.app.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a recommended category shortcut of the search screen.
 */
public class RecommendedContentDTO implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("analytics_event")
    @Expose
    private String analyticsEvent;
    @SerializedName("event_name")
    @Expose
    private String eventName;

    public RecommendedContentDTO() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them: title, image, url,
     * analyticsEvent, eventName. A Parcel has no keys, so swapping two lines on either side would
     * shift values into the wrong fields.
     */
    protected RecommendedContentDTO(Parcel in) {
        title = in.readString();
        image = in.readString();
        url = in.readString();
        analyticsEvent = in.readString();
        eventName = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getAnalyticsEvent() {
        return analyticsEvent;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Overwrites whatever Gson read from event_name, and the next writeToParcel carries the new
     * value.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(analyticsEvent);
        dest.writeString(eventName);
    }

    public static final Creator<RecommendedContentDTO> CREATOR = new Creator<RecommendedContentDTO>() {
        @Override
        public RecommendedContentDTO createFromParcel(Parcel in) {
            return new RecommendedContentDTO(in);
        }

        @Override
        public RecommendedContentDTO[] newArray(int size) {
            return new RecommendedContentDTO[size];
        }
    };
}
