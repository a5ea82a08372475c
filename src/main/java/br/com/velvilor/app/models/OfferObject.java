/*
 * Models one offer as it arrives in JSON and as it moves between Android components as a
 * Parcelable. Most fields carry @SerializedName keys for Gson, and the Jackson annotation makes
 * Jackson skip unknown properties. writeToParcel and the protected Parcel constructor share one
 * fixed field order, and CREATOR uses that constructor to rebuild a copy. equals and hashCode rest
 * only on the offer id. Several getters swap null or blank values for defaults, and getMyVote also
 * rewrites its field.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.models.offer.AdditionalInstructions;
import br.com.velvilor.app.models.offer.Ratings;
import br.com.velvilor.app.models.offer.ReferencePrices;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;
import br.com.velvilor.app.ui.offer.detail.adapter.WishlistOfferDetailTerm;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferObject implements Parcelable {
    @SerializedName("offer_id")
    private String offerId;
    @SerializedName("offer_title")
    private String offerTitle;
    @SerializedName("offer_from")
    private String offerFrom;
    @SerializedName("offer_coupon")
    private String offerCoupon;
    @SerializedName("offer_price")
    private String offerPrice;
    @SerializedName("offer_raw_price")
    private String offerRawPrice;
    @SerializedName("offer_old_price")
    private String offerOldPrice;
    @SerializedName("offer_instructions")
    private String offerInstructions;
    @SerializedName("page_image")
    private String pageImage;
    @SerializedName("offer_photo")
    private String offerPhoto;
    @SerializedName("offer_likes")
    private String offerLikes;
    @SerializedName("offer_dislikes")
    private String offerDislikes;
    @SerializedName("offer_comments")
    private String offerComments;
    @SerializedName("offer_comments_count")
    private int offerCommentsCount;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("subcategory_id")
    private String subcategoryId;
    @SerializedName("subcategory_name")
    private String subcategoryName;
    @SerializedName("offer_published")
    private String offerPublished;
    @SerializedName("publisher_id")
    private String publisherId;
    @SerializedName("offer_clicks")
    private String offerClicks;
    @SerializedName("offer_true_views")
    private String offerTrueViews;
    @SerializedName("offer_status")
    private String offerStatus;
    @SerializedName("offer_over")
    private String offerOver;
    @SerializedName("offer_finished_by")
    private String offerFinishedBy;
    @SerializedName("offer_user_url")
    private String offerUserUrl;
    @SerializedName("offer_velvilor_url")
    private String offerVelvilorUrl;
    @SerializedName("offer_url_ratio")
    private String offerUrlRatio;
    @SerializedName("offer_review")
    private String offerReview;
    @SerializedName("offer_alias_id")
    private String offerAliasId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_username")
    private String userUsername;
    @SerializedName("user_level")
    private String userLevel;
    @SerializedName("my_vote")
    private String myVote;
    @SerializedName("position")
    private int position;
    /**
     * special and userFollowing are boxed Booleans that start false but can hold null, for example
     * after setUserFollowing(null). Their getters return them as stored, so callers that unbox
     * must handle null.
     */
    @SerializedName("special_one")
    private Boolean special = false;
    @SerializedName("user_following")
    private Boolean userFollowing = false;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("offer_suggestions")
    private List<String> offerSuggestions;
    @SerializedName("offer_status_name")
    private String offerStatusName;
    @SerializedName("related_offers")
    private List<RelatedOffer> relatedOffers;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("aditional_instructions")
    private List<AdditionalInstructions> additionalInstructions;
    @SerializedName("offer_is_highlight")
    private @Expose
    boolean highlight;
    @SerializedName("offer_price_type")
    private @Expose
    String offerPriceType;
    @SerializedName("offer_slug")
    private @Expose
    String offerSlug;
    /**
     * Stays null when the reply has no offer_tags; getOfferTags then hands back a fresh empty list
     * instead.
     */
    @SerializedName("offer_tags")
    private @Expose
    List<OfferTagDTO> offerTags = null;
    @SerializedName("store_id")
    private @Expose String storeId;
    @SerializedName("store_domain")
    private @Expose String storeDomain;
    @SerializedName("store_image")
    private @Expose String storeImage;
    @SerializedName("subcategory_slug")
    private @Expose String subcategorySlug;
    @SerializedName("category_slug")
    private @Expose String categorySlug;
    @SerializedName("user_type_name")
    private @Expose String userTypeName;
    @SerializedName("suggestion_keywords")
    private @Expose String suggestionKeywords;
    @SerializedName("key")
    private @Expose String offerKey;
    private boolean comparai = false;
    private boolean showHeader = false;
    private int priority;
    private List<String> linksImages;
    private boolean followNewCommentOnOffer = false;
    private boolean hiddenOffersHeader = false;
    private int bannerType = 0;
    private boolean flagged = false;
    private WishlistTerm wishlistData;
    private OfferRatingResponse offerRating;
    private List<RecommendedContentDTO> recommendedContents;
    private List<RecommendedOfferDTO> recommendedOffers;
    private List<Product> products;
    private boolean sponsored = false;
    private boolean expired = false;
    private boolean pinned = false;
    private boolean favorite = false;
    @SerializedName("offer_verified")
    private @Expose boolean verified = false;
    private List<String> keywords;
    /**
     * Parcelled as its ordinal, with -1 standing for null; see the matching read in the Parcel
     * constructor.
     */
    private OldPriceFlagsEnum oldPriceFlags;
    private boolean confirmed;
    private boolean hidden = false;
    private TimelineCardTypeEnum cardType;
    /**
     * Null is kept in the field and in the parcel, but getRatingType reports it as REMOVED.
     */
    private RatingTypeEnum ratingType;
    private String infoText;
    private String footerText;
    @Expose
    @SerializedName("reference_prices")
    private ReferencePrices referencePrices;
    @Expose
    @SerializedName("ratings")
    private Ratings ratings;
    private boolean visible = true;
    /**
     * Assigned only by setOfferDetailTerms, always as a CopyOnWriteArrayList, and not written to
     * the parcel.
     */
    private List<WishlistOfferDetailTerm> offerDetailTerms;
    private boolean expandable = false;
    /**
     * Public field with no accessor here; it is parcelled right after flagged.
     */
    public String content;

    /**
     * A JSON library that builds objects through a no-arg constructor lands here, so initializers
     * such as visible = true and special = false apply before fields are filled.
     */
    public OfferObject() {
    }

    /**
     * Parses offerStatus. Null or "" gives 0 and "3" gives 3. A non-numeric value such as "open"
     * or " 3" makes Integer.parseInt throw NumberFormatException.
     */
    public Integer getStatusAsInt() {
        return StringUtils.isEmpty(getOfferStatus()) ? 0 : Integer.parseInt(getOfferStatus());
    }

    /**
     * A null field yields a new empty ArrayList on each call and that list is not stored, so
     * adding to it keeps nothing; setKeywords is the way to keep values.
     */
    public List<String> getKeywords() {
        if (keywords == null) {
            return new ArrayList<>();
        }
        return keywords;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getInfoText() {
        return infoText;
    }

    /**
     * As in getKeywords, a null field gives a fresh empty CopyOnWriteArrayList that is not stored
     * back.
     */
    public List<WishlistOfferDetailTerm> getOfferDetailTerms() {
        if (offerDetailTerms == null) {
            return new CopyOnWriteArrayList<>();
        }
        return offerDetailTerms;
    }

    /**
     * Replaces any previous list with a new CopyOnWriteArrayList holding one
     * WishlistOfferDetailTerm per input string, in input order. terms must not be null; an empty
     * input leaves an empty, non-null field.
     */
    public void setOfferDetailTerms(List<String> terms) {
        offerDetailTerms = new CopyOnWriteArrayList<>();

        for (int i = 0; i < terms.size(); i++) {
            offerDetailTerms.add(new WishlistOfferDetailTerm(terms.get(i)));
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public ReferencePrices getReferencePrices() {
        return referencePrices;
    }

    /**
     * Rebuilds an offer from a parcel written by writeToParcel. Every read must match the write in
     * order and type, so a field added to one method must go in the same place in the other, or
     * every later field shifts and reads the wrong bytes.
     */
    protected OfferObject(Parcel in) {
        offerId = in.readString();
        offerTitle = in.readString();
        offerFrom = in.readString();
        offerCoupon = in.readString();
        offerPrice = in.readString();
        offerRawPrice = in.readString();
        offerOldPrice = in.readString();
        offerInstructions = in.readString();
        pageImage = in.readString();
        offerPhoto = in.readString();
        offerLikes = in.readString();
        offerDislikes = in.readString();
        offerComments = in.readString();
        offerCommentsCount = in.readInt();
        categoryId = in.readString();
        subcategoryId = in.readString();
        subcategoryName = in.readString();
        offerPublished = in.readString();
        publisherId = in.readString();
        offerClicks = in.readString();
        offerTrueViews = in.readString();
        offerStatus = in.readString();
        offerOver = in.readString();
        offerFinishedBy = in.readString();
        offerUserUrl = in.readString();
        offerVelvilorUrl = in.readString();
        offerUrlRatio = in.readString();
        offerReview = in.readString();
        offerAliasId = in.readString();
        categoryName = in.readString();
        userName = in.readString();
        userPhoto = in.readString();
        userId = in.readString();
        userUsername = in.readString();
        userLevel = in.readString();
        myVote = in.readString();
        position = in.readInt();
        // readValue returns the boxed value or null, mirroring writeValue, so a null special or
        // userFollowing comes back as null rather than false.
        special = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userType = in.readString();
        offerSuggestions = in.createStringArrayList();
        offerStatusName = in.readString();
        relatedOffers = in.createTypedArrayList(RelatedOffer.CREATOR);
        storeName = in.readString();
        // readList fills a list the caller supplies, so the target is created first. This field,
        // like recommendedContents, recommendedOffers and products below, is therefore non-null
        // after unparcelling.
        additionalInstructions = new ArrayList<>();
        in.readList(additionalInstructions, AdditionalInstructions.class.getClassLoader());
        categorySlug = in.readString();
        offerKey = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        highlight = in.readByte() != 0;
        offerPriceType = in.readString();
        offerSlug = in.readString();
        offerTags = in.createTypedArrayList(OfferTagDTO.CREATOR);
        storeDomain = in.readString();
        storeId = in.readString();
        storeImage = in.readString();
        subcategorySlug = in.readString();
        suggestionKeywords = in.readString();
        userTypeName = in.readString();
        comparai = in.readByte() != 0;
        showHeader = in.readByte() != 0;
        priority = in.readInt();
        linksImages = in.createStringArrayList();
        followNewCommentOnOffer = in.readByte() != 0;
        hiddenOffersHeader = in.readByte() != 0;
        bannerType = in.readInt();
        flagged = in.readByte() != 0;
        content = in.readString();
        // Nested Parcelables are read with their own class's loader; a null written by
        // writeParcelable reads back as null.
        wishlistData = in.readParcelable(WishlistTerm.class.getClassLoader());
        offerRating = in.readParcelable(OfferRatingResponse.class.getClassLoader());
        recommendedContents = new ArrayList<>();
        in.readList(recommendedContents, RecommendedContentDTO.class.getClassLoader());
        recommendedOffers = new ArrayList<>();
        in.readList(recommendedOffers, RecommendedOfferDTO.class.getClassLoader());
        products = new ArrayList<>();
        in.readList(products, Product.class.getClassLoader());
        sponsored = in.readByte() != 0;
        expired = in.readByte() != 0;
        pinned = in.readByte() != 0;
        favorite = in.readByte() != 0;
        verified = in.readByte() != 0;
        keywords = in.createStringArrayList();
        // Enums travel as ordinals with -1 meaning null. An oldPriceFlags at ordinal 2 is written
        // as 2 and read back as values()[2], which ties the parcel to the declaration order of the
        // constants.
        int tmpOldPriceFlags = in.readInt();
        oldPriceFlags = tmpOldPriceFlags == -1 ? null : OldPriceFlagsEnum.values()[tmpOldPriceFlags];
        confirmed = in.readByte() != 0;
        int tmpTimelineCardTypeEnum = in.readInt();
        // cardType and ratingType use the same -1-for-null scheme; ratingType stays null here, and
        // only getRatingType substitutes REMOVED.
        cardType = tmpTimelineCardTypeEnum == -1 ? null : TimelineCardTypeEnum.values()[tmpTimelineCardTypeEnum];
        int tmpRatingTypeEnum = in.readInt();
        ratingType = tmpRatingTypeEnum == -1 ? null : RatingTypeEnum.values()[tmpRatingTypeEnum];
        infoText = in.readString();
        footerText = in.readString();
        // These last reads match the last writes. hidden, visible, offerDetailTerms and expandable
        // are never read, so a parcel copy keeps their initial false, true, null and false.
        referencePrices = in.readParcelable(ReferencePrices.class.getClassLoader());
        ratings = in.readParcelable(Ratings.class.getClassLoader());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; flags is passed on to
     * each nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(offerId);
        dest.writeString(offerTitle);
        dest.writeString(offerFrom);
        dest.writeString(offerCoupon);
        dest.writeString(offerPrice);
        dest.writeString(offerRawPrice);
        dest.writeString(offerOldPrice);
        dest.writeString(offerInstructions);
        dest.writeString(pageImage);
        dest.writeString(offerPhoto);
        dest.writeString(offerLikes);
        dest.writeString(offerDislikes);
        dest.writeString(offerComments);
        dest.writeInt(offerCommentsCount);
        dest.writeString(categoryId);
        dest.writeString(subcategoryId);
        dest.writeString(subcategoryName);
        dest.writeString(offerPublished);
        dest.writeString(publisherId);
        dest.writeString(offerClicks);
        dest.writeString(offerTrueViews);
        dest.writeString(offerStatus);
        dest.writeString(offerOver);
        dest.writeString(offerFinishedBy);
        dest.writeString(offerUserUrl);
        dest.writeString(offerVelvilorUrl);
        dest.writeString(offerUrlRatio);
        dest.writeString(offerReview);
        dest.writeString(offerAliasId);
        dest.writeString(categoryName);
        dest.writeString(userName);
        dest.writeString(userPhoto);
        dest.writeString(userId);
        dest.writeString(userUsername);
        dest.writeString(userLevel);
        dest.writeString(myVote);
        dest.writeInt(position);
        // writeValue stores a type tag with the value, which lets a null Boolean be written and
        // read back as null.
        dest.writeValue(special);
        dest.writeValue(userFollowing);
        dest.writeString(userType);
        dest.writeStringList(offerSuggestions);
        dest.writeString(offerStatusName);
        dest.writeTypedList(relatedOffers);
        dest.writeString(storeName);
        dest.writeList(additionalInstructions);
        dest.writeString(categorySlug);
        dest.writeString(offerKey);
        dest.writeByte((byte) (highlight ? 1 : 0));
        dest.writeString(offerPriceType);
        dest.writeString(offerSlug);
        dest.writeTypedList(offerTags);
        dest.writeString(storeDomain);
        dest.writeString(storeId);
        dest.writeString(storeImage);
        dest.writeString(subcategorySlug);
        dest.writeString(suggestionKeywords);
        dest.writeString(userTypeName);
        dest.writeByte((byte) (comparai ? 1 : 0));
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeInt(priority);
        dest.writeStringList(linksImages);
        dest.writeByte((byte) (followNewCommentOnOffer ? 1 : 0));
        dest.writeByte((byte) (hiddenOffersHeader ? 1 : 0));
        dest.writeInt(bannerType);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeString(content);
        dest.writeParcelable(wishlistData, flags);
        dest.writeParcelable(offerRating, flags);
        dest.writeList(recommendedContents);
        dest.writeList(recommendedOffers);
        dest.writeList(products);
        dest.writeByte((byte) (sponsored ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeStringList(keywords);
        // Null becomes -1, so it cannot be confused with ordinal 0.
        dest.writeInt(oldPriceFlags == null ? -1 : oldPriceFlags.ordinal());
        dest.writeByte((byte) (confirmed ? 1 : 0));
        dest.writeInt(cardType == null ? -1 : cardType.ordinal());
        dest.writeInt(ratingType == null ? -1 : ratingType.ordinal());
        dest.writeString(infoText);
        dest.writeString(footerText);
        dest.writeParcelable(referencePrices, flags);
        dest.writeParcelable(ratings, flags);
    }

    /**
     * Android looks up this static CREATOR to rebuild OfferObject instances and arrays;
     * createFromParcel just delegates to the protected constructor.
     */
    public static final Creator<OfferObject> CREATOR = new Creator<OfferObject>() {
        @Override
        public OfferObject createFromParcel(Parcel in) {
            return new OfferObject(in);
        }

        @Override
        public OfferObject[] newArray(int size) {
            // Returns an array of the requested length with every entry null.
            return new OfferObject[size];
        }
    };

    public String getPageImage() {
        return pageImage;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /**
     * Returns a fresh empty list when the field is null. After unparcelling the field is never
     * null, so this branch covers objects built some other way.
     */
    public List<AdditionalInstructions> getAdditionalInstructions() {
        if (this.additionalInstructions == null) {
            return new ArrayList<>();
        }

        return additionalInstructions;
    }

    /**
     * Sets only position and leaves every other field at its initializer. The offer id therefore
     * reads as "", and equals matches this object only against the same instance.
     */
    public OfferObject(int position) {
        this.position = position;
    }

    /**
     * Two offers are equal only when both have the same non-empty offer id, or when they are the
     * same instance. Ids "42" and "42" are equal, while two distinct objects whose ids are "" or
     * null are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OfferObject)) return false;

        OfferObject other = (OfferObject) obj;

        if (other == null ||
                other.getOfferIdValue() == null ||
                TextUtils.isEmpty(other.getOfferIdValue())) {
            return false;
        }

        if (this.getOfferIdValue() == null ||
                TextUtils.isEmpty(this.getOfferIdValue())) {
            return false;
        }

        return this.getOfferIdValue().equals(other.getOfferIdValue());
    }

    /**
     * Normalizes the vote and stores the result back. Null, "" or "  " becomes "0", "2" becomes
     * "1", and other values such as "-1" pass through unchanged. Because the field is rewritten, a
     * later writeToParcel or toString sees the normalized value.
     */
    public String getMyVote() {
        if (StringUtils.isBlank(myVote)) {
            myVote = "0";
        }

        if (myVote.equals("2")) {
            myVote = "1";
        }

        return myVote;
    }

    /**
     * Null and "" both come back as "", so callers never get null from this getter.
     */
    public String getOfferFrom() {
        return StringUtils.isEmpty(offerFrom) ? "" : offerFrom;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getOfferAliasId() {
        return offerAliasId;
    }

    public String getOfferCoupon() {
        return offerCoupon;
    }

    /**
     * Supplies the id that equals and hashCode use; null is reported as "", so neither needs a
     * null check.
     */
    public String getOfferIdValue() {
        return offerId != null ? offerId : "";
    }

    public String getOfferInstructions() {
        return offerInstructions;
    }

    /**
     * Blank counts, including whitespace-only text, are reported as "0", but unlike getMyVote the
     * field itself is left unchanged.
     */
    public String getOfferLikes() {
        return StringUtils.isBlank(offerLikes) ? "0" : offerLikes;
    }

    /**
     * Same blank-to-"0" rule as getOfferLikes, applied to the offerComments string;
     * offerCommentsCount is separate and untouched.
     */
    public String getOfferComments() {
        return StringUtils.isBlank(offerComments) ? "0" : offerComments;
    }

    public String getOfferOldPrice() {
        return offerOldPrice;
    }

    public String getOfferPhoto() {
        return offerPhoto;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getOfferPublished() {
        return offerPublished;
    }

    public String getOfferReview() {
        return offerReview;
    }

    public String getOfferStatus() {
        return offerStatus;
    }

    public String getOfferStatusName() {
        return offerStatusName;
    }

    /**
     * A null field gives a fresh empty list each time; the field stays null.
     */
    public List<OfferTagDTO> getOfferTags() {
        return offerTags == null ? new ArrayList<>() : offerTags;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    /**
     * The offer's list key ("key"), used to tell whether the top of a timeline changed.
     */
    public String getKey() {
        return offerKey;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    /**
     * Only null becomes ""; an empty or whitespace name is returned as stored.
     */
    public String getSubcategoryName() {
        return subcategoryName != null ? subcategoryName : "";
    }

    /**
     * A null field gives a new empty list that is not stored back.
     */
    public List<String> getOfferSuggestions() {
        return offerSuggestions == null ? new ArrayList<>() : offerSuggestions;
    }

    public String getUserId() {
        return userId;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public OldPriceFlagsEnum getOldPriceFlags() {
        return oldPriceFlags;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public String getOfferClicks() {
        return offerClicks;
    }

    /**
     * A null field gives a fresh empty list; after unparcelling, the field holds whatever
     * createTypedArrayList produced.
     */
    public List<RelatedOffer> getRelatedOffers() {
        if (relatedOffers == null) {
            return new ArrayList<>();
        }

        return relatedOffers;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isPinned() {
        return pinned;
    }

    public WishlistTerm getWishlistData() {
        return wishlistData;
    }

    public int getBannerType() {
        return bannerType;
    }

    public boolean isHiddenOffersHeader() {
        return hiddenOffersHeader;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isComparai() {
        return comparai;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public int getPosition() {
        return position;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returned as stored, with no empty-list fallback. This getter, getRecommendedOffers and
     * getProducts can return null for an object not rebuilt from a parcel, since nothing in this
     * class fills those fields otherwise.
     */
    public List<RecommendedContentDTO> getRecommendedContents() {
        return recommendedContents;
    }

    public List<RecommendedOfferDTO> getRecommendedOffers() {
        return recommendedOffers;
    }

    public Boolean getSpecial() {
        return special;
    }

    /**
     * Null becomes a fresh empty list; setLinksImages is the only way to store one.
     */
    public List<String> getLinksImages() {
        return linksImages == null ? new ArrayList<>() : linksImages;
    }

    public Boolean getUserFollowing() {
        return userFollowing;
    }

    public boolean isFollowNewCommentOnOffer() {
        return followNewCommentOnOffer;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLinksImages(List<String> linksImages) {
        this.linksImages = linksImages;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Substitutes RatingTypeEnum.REMOVED for null without storing it, so the field and the parcel
     * still hold null, written as -1.
     */
    public RatingTypeEnum getRatingType() {
        return ratingType == null ? RatingTypeEnum.REMOVED : ratingType;
    }

    public void setOfferInstructions(String offerInstructions) {
        this.offerInstructions = offerInstructions;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOfferSuggestions(List<String> offerSuggestions) {
        this.offerSuggestions = offerSuggestions;
    }

    public void setOfferPhoto(String offerPhoto) {
        this.offerPhoto = offerPhoto;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setOfferCommentsCount(int offerCommentsCount) {
        this.offerCommentsCount = offerCommentsCount;
    }

    public void setOfferComments(String offerComments) {
        this.offerComments = offerComments;
    }

    /**
     * Changing the id changes both equals and hashCode. Set it before the offer goes into a
     * hash-based collection such as the data set of OfferPublishedResponse, or lookups there will
     * miss it.
     */
    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Stores the raw value; the next getMyVote call normalizes it, for example "2" to "1".
     */
    public void setMyVote(String myVote) {
        this.myVote = myVote;
    }

    public void setOldPriceFlags(OldPriceFlagsEnum oldPriceFlags) {
        this.oldPriceFlags = oldPriceFlags;
    }

    public void setOfferStatus(String offerStatus) {
        this.offerStatus = offerStatus;
    }

    public void setWishlistData(WishlistTerm wishlistData) {
        this.wishlistData = wishlistData;
    }

    public void setOfferLikes(String offerLikes) {
        this.offerLikes = offerLikes;
    }

    public void setOfferFrom(String offerFrom) {
        this.offerFrom = offerFrom;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setFollowNewCommentOnOffer(boolean followNewCommentOnOffer) {
        this.followNewCommentOnOffer = followNewCommentOnOffer;
    }

    /**
     * Accepts null, which getUserFollowing then returns unchanged.
     */
    public void setUserFollowing(Boolean userFollowing) {
        this.userFollowing = userFollowing;
    }

    /**
     * Null is allowed; getRatingType reads it back as REMOVED.
     */
    public void setRatingType(RatingTypeEnum ratingType) {
        this.ratingType = ratingType;
    }

    public void setHiddenOffersHeader(boolean hiddenOffersHeader) {
        this.hiddenOffersHeader = hiddenOffersHeader;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setInfoText(String text) {
        this.infoText = text;
    }

    public void setFooterText(String text) {
        this.footerText = text;
    }

    public void setReferencePrices(ReferencePrices referencePrices) {
        this.referencePrices = referencePrices;
    }

    /**
     * Hashes only the id value, which keeps it consistent with equals. Every offer without an id
     * shares the hash of "", which is allowed because such offers are never equal to one another.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getOfferIdValue());
    }

    /**
     * Prints a subset of fields from the raw field values rather than the getters, so myVote
     * appears as stored and a null offerFrom prints as null.
     */
    @Override
    public String toString() {
        return "OfferObject{" +
                "offerId='" + offerId + '\'' +
                ", offerTitle='" + offerTitle + '\'' +
                ", offerFrom='" + offerFrom + '\'' +
                ", offerCoupon='" + offerCoupon + '\'' +
                ", offerPrice='" + offerPrice + '\'' +
                ", offerRawPrice='" + offerRawPrice + '\'' +
                ", offerOldPrice='" + offerOldPrice + '\'' +
                ", offerInstructions='" + offerInstructions + '\'' +
                ", pageImage='" + pageImage + '\'' +
                ", offerPhoto='" + offerPhoto + '\'' +
                ", offerLikes='" + offerLikes + '\'' +
                ", offerDislikes='" + offerDislikes + '\'' +
                ", offerComments='" + offerComments + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", subcategoryId='" + subcategoryId + '\'' +
                ", subcategoryName='" + subcategoryName + '\'' +
                ", offerPublished='" + offerPublished + '\'' +
                ", publisherId='" + publisherId + '\'' +
                ", offerClicks='" + offerClicks + '\'' +
                ", offerTrueViews='" + offerTrueViews + '\'' +
                ", offerStatus='" + offerStatus + '\'' +
                ", offerOver='" + offerOver + '\'' +
                ", offerFinishedBy='" + offerFinishedBy + '\'' +
                ", offerUserUrl='" + offerUserUrl + '\'' +
                ", offerVelvilorUrl='" + offerVelvilorUrl + '\'' +
                ", offerUrlRatio='" + offerUrlRatio + '\'' +
                ", offerReview='" + offerReview + '\'' +
                ", offerAliasId='" + offerAliasId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", userId='" + userId + '\'' +
                ", userUsername='" + userUsername + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", myVote='" + myVote + '\'' +
                ", position=" + position +
                ", special=" + special +
                ", following=" + userFollowing +
                ", userType='" + userType + '\'' +
                ", suggestions=" + offerSuggestions +
                ", offerStatusName='" + offerStatusName + '\'' +
                ", relatedOffers=" + relatedOffers +
                ", comparai=" + comparai +
                ", showHeader=" + showHeader +
                ", linksImages=" + linksImages +
                ", followNewCommentOnOffer=" + followNewCommentOnOffer +
                ", hiddenOffersHeader=" + hiddenOffersHeader +
                ", bannerType=" + bannerType +
                ", content='" + content + '\'' +
                ", wishlistData=" + wishlistData +
                ", offerCommentsCount=" + offerCommentsCount +
                ", referencePrices=" + referencePrices +
                ", ratings=" + ratings +
                '}';
    }
}
