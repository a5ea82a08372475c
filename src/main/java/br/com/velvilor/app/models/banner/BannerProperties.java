/*
 * Holds a smart card's settings as Gson reads them from the reply: identifiers, display texts and
 * colours, the redirect, two close flags, seven event names and the list of entries. Most fields
 * are read-only; id, title and bannerData have setters, so a card can be built or changed in the
 * app. The entries list is returned and stored as it is, with no copy.
 */
package br.com.velvilor.app.models.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content and settings of a smart card: texts, colours, redirect, analytics event names and its
 * entries (bannerData). type is the content kind of small cards ("offers", "blog", "forum").
 */
public class BannerProperties {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("block_id")
    @Expose
    private String blockId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * height arrives as a string, so a caller sizing the card must parse it and handle null.
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("foreground")
    @Expose
    private String foreground;
    @SerializedName("text_color")
    @Expose
    private String textColor;
    @SerializedName("audio_description")
    @Expose
    private String audioDescription;
    @SerializedName("redirect")
    @Expose
    private String redirect;
    /**
     * Both close flags are primitive, so a card without closeable or closeable_dark reads as not
     * closeable and not dark.
     */
    @SerializedName("closeable")
    @Expose
    private boolean closeable;
    @SerializedName("closeable_dark")
    @Expose
    private boolean closeableDark;
    /**
     * There are seven event names, one for each moment: appear, click, close, any scroll, and the
     * begin, middle and finish of a scroll. Each one is null when the reply leaves it out.
     */
    @SerializedName("appear_event")
    @Expose
    private String appearEvent;
    @SerializedName("click_event")
    @Expose
    private String clickEvent;
    @SerializedName("close_event")
    @Expose
    private String closeEvent;
    @SerializedName("scroll_event")
    @Expose
    private String scrollEvent;
    @SerializedName("begin_scroll_event")
    @Expose
    private String beginScrollEvent;
    @SerializedName("middle_scroll_event")
    @Expose
    private String middleScrollEvent;
    @SerializedName("finish_scroll_event")
    @Expose
    private String finishScrollEvent;
    /**
     * Holds the card's entries in reply order. It is null, not empty, when the key is missing, so
     * callers must check before iterating.
     */
    @SerializedName("banner_data")
    @Expose
    private List<BannerData> bannerData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeight() {
        return height;
    }

    public String getBackground() {
        return background;
    }

    public String getForeground() {
        return foreground;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getAudioDescription() {
        return audioDescription;
    }

    public String getRedirect() {
        return redirect;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public boolean isCloseableDark() {
        return closeableDark;
    }

    public String getAppearEvent() {
        return appearEvent;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public String getCloseEvent() {
        return closeEvent;
    }

    public String getScrollEvent() {
        return scrollEvent;
    }

    public String getBeginScrollEvent() {
        return beginScrollEvent;
    }

    public String getMiddleScrollEvent() {
        return middleScrollEvent;
    }

    public String getFinishScrollEvent() {
        return finishScrollEvent;
    }

    public List<BannerData> getBannerData() {
        return bannerData;
    }

    /**
     * Replaces the whole entry list. The caller's list becomes the card's own, so later changes to
     * that list show up here.
     */
    public void setBannerData(List<BannerData> bannerData) {
        this.bannerData = bannerData;
    }
}
