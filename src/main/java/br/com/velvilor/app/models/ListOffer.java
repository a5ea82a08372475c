/*
 * Holds one offer record together with its category name, the publisher's user details and the
 * current user's vote, and moves it between Android components through a Parcel. Every value
 * except position is kept as a String, so counts, prices and flags are stored as given and never
 * parsed here. Objects come from the empty constructor plus setters, from the all-fields
 * constructor, or from CREATOR reading a Parcel. writeToParcel and the Parcel constructor must
 * walk the fields in the same order. Writing first turns any null String into an empty one on this
 * same object.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ListOffer implements Parcelable {

    /**
     * None of these fields are checked or converted: likes, clicks, prices and the like are
     * whatever text the caller set, and each may be null until writeToParcel runs.
     */
    private String offerId;
    private String offerTitle;
    private String offerFrom;
    private String offerCoupon;
    private String offerPrice;
    private String offerRawPrice;
    private String offerOldPrice;
    private String offerInstructions;
    private String offerPhoto;
    private String offerLikes;
    private String offerDislikes;
    private String offerComments;
    private String categoryId;
    private String offerPublished;
    private String publisherId;
    private String offerClicks;
    private String offerTrueViews;
    private String offerStatus;
    private String offerOver;

    private String offerFinishedBy;
    private String offerUserUrl;
    private String offerVelvilorUrl;
    private String offerUrlRatio;
    private String offerReview;
    private String offerAlias;

    private String categoryName;

    private String userName;
    private String userPhoto;
    private String userId;
    private String userUsername;

    private String myVote;

    /**
     * The only non-String field, and the only one left out of the all-fields constructor's
     * parameters and of applyDefaultValues. It starts at -1 through that constructor and at 0
     * through the empty one; otherwise it holds whatever setPosition or the Parcel gave it.
     */
    private int position;

    /**
     * Leaves every String null and position at 0, so an object built here and filled by setters
     * can still carry nulls until it is parcelled.
     */
    public ListOffer() {

    }

    /**
     * Parameters follow the same order as the fields and as the Parcel layout, and there is no
     * position parameter. Since all 31 are Strings, swapping two arguments at a call site still
     * compiles and puts the data in the wrong fields.
     */
    public ListOffer(String offerId, String offerTitle, String offerFrom, String offerCoupon, String offerPrice, String offerRawPrice, String offerOldPrice,
                     String offerInstructions, String offerPhoto, String offerLikes, String offerDislikes,
                     String offerComments, String categoryId, String offerPublished, String publisherId, String offerClicks,
                     String offerTrueViews, String offerStatus, String offerOver, String offerFinishedBy,
                     String offerUserUrl, String offerVelvilorUrl, String offerUrlRatio, String offerReview, String offerAlias,
                     String categoryName, String userName, String userPhoto, String userId, String userUsername, String myVote) {

        this.offerId = offerId;
        this.offerTitle = offerTitle;
        this.offerFrom = offerFrom;
        this.offerCoupon = offerCoupon;
        this.offerPrice = offerPrice;
        this.offerRawPrice = offerRawPrice;
        this.offerOldPrice = offerOldPrice;
        this.offerInstructions = offerInstructions;
        this.offerPhoto = offerPhoto;
        this.offerLikes = offerLikes;
        this.offerDislikes = offerDislikes;
        this.offerComments = offerComments;
        this.categoryId = categoryId;
        this.offerPublished = offerPublished;
        this.publisherId = publisherId;
        this.offerClicks = offerClicks;
        this.offerTrueViews = offerTrueViews;
        this.offerStatus = offerStatus;
        this.offerOver = offerOver;
        this.offerFinishedBy = offerFinishedBy;
        this.offerUserUrl = offerUserUrl;
        this.offerVelvilorUrl = offerVelvilorUrl;
        this.offerUrlRatio = offerUrlRatio;
        this.offerReview = offerReview;
        this.offerAlias = offerAlias;
        this.categoryName = categoryName;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userId = userId;
        this.userUsername = userUsername;
        this.myVote = myVote;
        // Every object from this constructor starts at -1, unlike the empty constructor's 0, until
        // setPosition changes it.
        this.position = -1;
    }

    /**
     * Rebuilds an object from a Parcel by reading values back in the exact order writeToParcel
     * wrote them: 31 Strings, then one int. Parcel values carry no names, so the two methods must
     * agree slot by slot. For example, if offerCoupon were read before offerFrom, offerFrom would
     * receive the coupon text and offerCoupon the offerFrom text.
     */
    public ListOffer(Parcel source) {
        // For a Parcel produced by writeToParcel, these reads yield empty strings rather than null
        // for anything the sender never set, because nulls were replaced before writing.
        this.offerId = source.readString();
        this.offerTitle = source.readString();
        this.offerFrom = source.readString();
        this.offerCoupon = source.readString();
        this.offerPrice = source.readString();
        this.offerRawPrice = source.readString();
        this.offerOldPrice = source.readString();
        this.offerInstructions = source.readString();
        this.offerPhoto = source.readString();
        this.offerLikes = source.readString();
        this.offerDislikes = source.readString();
        this.offerComments = source.readString();
        this.categoryId = source.readString();
        this.offerPublished = source.readString();
        this.publisherId = source.readString();
        this.offerClicks = source.readString();
        this.offerTrueViews = source.readString();
        this.offerStatus = source.readString();
        this.offerOver = source.readString();

        this.offerFinishedBy = source.readString();
        this.offerUserUrl = source.readString();
        this.offerVelvilorUrl = source.readString();
        this.offerUrlRatio = source.readString();
        this.offerReview = source.readString();
        this.offerAlias = source.readString();

        this.categoryName = source.readString();

        this.userName = source.readString();
        this.userPhoto = source.readString();
        this.userId = source.readString();
        this.userUsername = source.readString();

        this.myVote = source.readString();
        // Read last with readInt to match the final writeInt; reading it as a String here would
        // misalign the layout.
        this.position = source.readInt();
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getOfferFrom() {
        return offerFrom;
    }

    public void setOfferFrom(String offerFrom) {
        this.offerFrom = offerFrom;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getOfferRawPrice() {
        return offerRawPrice;
    }

    public void setOfferRawPrice(String offerRawPrice) {
        this.offerRawPrice = offerRawPrice;
    }

    public String getOfferOldPrice() {
        return offerOldPrice;
    }

    public void setOfferOldPrice(String offerOldPrice) {
        this.offerOldPrice = offerOldPrice;
    }

    public String getOfferInstructions() {
        return offerInstructions;
    }

    public void setOfferInstructions(String offerInstructions) {
        this.offerInstructions = offerInstructions;
    }

    public String getOfferPhoto() {
        return offerPhoto;
    }

    public void setOfferPhoto(String offerPhoto) {
        this.offerPhoto = offerPhoto;
    }

    public String getOfferLikes() {
        return offerLikes;
    }

    public void setOfferLikes(String offerLikes) {
        this.offerLikes = offerLikes;
    }

    public String getOfferDislikes() {
        return offerDislikes;
    }

    public void setOfferDislikes(String offerDislikes) {
        this.offerDislikes = offerDislikes;
    }

    public String getOfferComments() {
        return offerComments;
    }

    public void setOfferComments(String offerComments) {
        this.offerComments = offerComments;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getOfferPublished() {
        return offerPublished;
    }

    public void setOfferPublished(String offerPublished) {
        this.offerPublished = offerPublished;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getOfferClicks() {
        return offerClicks;
    }

    public void setOfferClicks(String offerClicks) {
        this.offerClicks = offerClicks;
    }

    public String getOfferTrueViews() {
        return offerTrueViews;
    }

    public void setOfferTrueViews(String offerTrueViews) {
        this.offerTrueViews = offerTrueViews;
    }

    public String getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(String offerStatus) {
        this.offerStatus = offerStatus;
    }

    public String getOfferOver() {
        return offerOver;
    }

    public void setOfferOver(String offerOver) {
        this.offerOver = offerOver;
    }

    public String getOfferFinishedBy() {
        return offerFinishedBy;
    }

    public void setOfferFinishedBy(String offerFinishedBy) {
        this.offerFinishedBy = offerFinishedBy;
    }

    public String getOfferUserUrl() {
        return offerUserUrl;
    }

    public void setOfferUserUrl(String offerUserUrl) {
        this.offerUserUrl = offerUserUrl;
    }

    public String getOfferVelvilorUrl() {
        return offerVelvilorUrl;
    }

    public void setOfferVelvilorUrl(String offerVelvilorUrl) {
        this.offerVelvilorUrl = offerVelvilorUrl;
    }

    public String getOfferUrlRatio() {
        return offerUrlRatio;
    }

    public void setOfferUrlRatio(String offerUrlRatio) {
        this.offerUrlRatio = offerUrlRatio;
    }

    public String getOfferReview() {
        return offerReview;
    }

    public void setOfferReview(String offerReview) {
        this.offerReview = offerReview;
    }

    public String getOfferAlias() {
        return offerAlias;
    }

    public void setOfferAlias(String offerAlias) {
        this.offerAlias = offerAlias;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserUsername() { return userUsername; }

    public void setUserUsername(String userUsername) { this.userUsername = userUsername; }

    public String getMyVote() {
        return myVote;
    }

    public void setMyVote(String myVote) {
        this.myVote = myVote;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No range check: any int is kept, including -1 and other negatives, and it is carried through
     * the Parcel unchanged.
     */
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Returning 0 declares that the parcelled contents include no special objects such as file
     * descriptors, which holds since only Strings and an int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getOfferCoupon() {
        return offerCoupon;
    }

    public void setOfferCoupon(String offerCoupon) {
        this.offerCoupon = offerCoupon;
    }

    /**
     * Flattens the object into dest in the fixed order the Parcel constructor reads, and flags are
     * not used. It is not read-only: it first rewrites this object's null fields, so the sender's
     * copy changes too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must come before the writes so no null reaches the Parcel. After it, for example, a
        // getOfferCoupon() that returned null on this object returns an empty string, both here
        // and on the rebuilt copy.
        applyDefaultValues();

        // The first writeString here is read by the first readString in the Parcel constructor,
        // the second by the second, and so on down to position.
        dest.writeString(this.offerId);
        dest.writeString(this.offerTitle);
        dest.writeString(this.offerFrom);
        dest.writeString(this.offerCoupon);
        dest.writeString(this.offerPrice);
        dest.writeString(this.offerRawPrice);
        dest.writeString(this.offerOldPrice);
        dest.writeString(this.offerInstructions);
        dest.writeString(this.offerPhoto);
        dest.writeString(this.offerLikes);
        dest.writeString(this.offerDislikes);
        dest.writeString(this.offerComments);
        dest.writeString(this.categoryId);
        dest.writeString(this.offerPublished);
        dest.writeString(this.publisherId);
        dest.writeString(this.offerClicks);
        dest.writeString(this.offerTrueViews);
        dest.writeString(this.offerStatus);
        dest.writeString(this.offerOver);
        dest.writeString(this.offerFinishedBy);
        dest.writeString(this.offerUserUrl);
        dest.writeString(this.offerVelvilorUrl);
        dest.writeString(this.offerUrlRatio);
        dest.writeString(this.offerReview);
        dest.writeString(this.offerAlias);
        dest.writeString(this.categoryName);
        dest.writeString(this.userName);
        dest.writeString(this.userPhoto);
        dest.writeString(this.userId);
        dest.writeString(this.userUsername);
        dest.writeString(this.myVote);
        // position goes last as an int, outside the null handling, matching the final readInt.
        dest.writeInt(this.position);
    }

    /**
     * Replaces each of the 31 String fields that is null with an empty string and leaves non-null
     * values and position alone, so calling it again has no further effect. A String added to the
     * class also needs a line here, or it can be written as null and read back as null.
     */
    private void applyDefaultValues() {
        if (this.offerId == null) this.offerId = "";
        if (this.offerTitle == null) this.offerTitle = "";
        if (this.offerFrom == null) this.offerFrom = "";
        if (this.offerCoupon == null) this.offerCoupon = "";
        if (this.offerPrice == null) this.offerPrice = "";
        if (this.offerRawPrice == null) this.offerRawPrice = "";
        if (this.offerOldPrice == null) this.offerOldPrice = "";
        if (this.offerInstructions == null) this.offerInstructions = "";
        if (this.offerPhoto == null) this.offerPhoto = "";
        if (this.offerLikes == null) this.offerLikes = "";
        if (this.offerDislikes == null) this.offerDislikes = "";
        if (this.offerComments == null) this.offerComments = "";
        if (this.categoryId == null) this.categoryId = "";
        if (this.offerPublished == null) this.offerPublished = "";
        if (this.publisherId == null) this.publisherId = "";
        if (this.offerClicks == null) this.offerClicks = "";
        if (this.offerTrueViews == null) this.offerTrueViews = "";
        if (this.offerStatus == null) this.offerStatus = "";
        if (this.offerOver == null) this.offerOver = "";
        if (this.offerFinishedBy == null) this.offerFinishedBy = "";
        if (this.offerUserUrl == null) this.offerUserUrl = "";
        if (this.offerVelvilorUrl == null) this.offerVelvilorUrl = "";
        if (this.offerUrlRatio == null) this.offerUrlRatio = "";
        if (this.offerReview == null) this.offerReview = "";
        if (this.offerAlias == null) this.offerAlias = "";
        if (this.categoryName == null) this.categoryName = "";
        if (this.userName == null) this.userName = "";
        if (this.userPhoto == null) this.userPhoto = "";
        if (this.userId == null) this.userId = "";
        if (this.userUsername == null) this.userUsername = "";
        if (this.myVote == null) this.myVote = "";

    }
    /**
     * Entry point Android uses to turn Parcel data back into ListOffer objects. createFromParcel
     * hands the Parcel to the Parcel constructor, and newArray returns an array of the requested
     * size whose slots are all null.
     */
    public static final Parcelable.Creator<ListOffer> CREATOR
            = new Parcelable.Creator<ListOffer>() {
        public ListOffer createFromParcel(Parcel in) {
            return new ListOffer(in);
        }

        public ListOffer[] newArray(int size) {
            return new ListOffer[size];
        }
    };
}
