package br.com.velvilor.app.ui.offer.suggestion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Offer details fetched for a link, passed between screens as a {@code Parcelable}.
 */
public class OfferInfoEntity implements Parcelable {

    private String        offerUrl;
    private String        offerTitle;
    private String        preSelectedImage;
    private List<String>  imagesList;
    private String        offerPrice;
    private int           totalImages;

    /**
     * Returns the offer link.
     *
     * @return a {@code String} containing the link, or an empty one.
     */
    public String getOfferUrl() {
        // Null and whitespace-only values both come back as an empty string.
        return StringUtils.isBlank(this.offerUrl) ? StringUtils.EMPTY : this.offerUrl;
    }

    /**
     * Returns the offer title.
     *
     * @return a {@code String} containing the title, or an empty one.
     */
    public String getOfferTitle() {
        return StringUtils.isBlank(this.offerTitle) ? StringUtils.EMPTY : this.offerTitle;
    }

    /**
     * Returns the image link that has been pre-selected between all the listed ones.
     *
     * @return a {@code String} with the image, or an empty one.
     */
    public String getPreSelectedImage() {
        return StringUtils.isBlank(this.preSelectedImage) ? StringUtils.EMPTY : this.preSelectedImage;
    }

    /**
     * Returns all image links of the offer.
     *
     * @return a {@code List<String>} containing all images, never {@code null}.
     */
    public List<String> getImagesList() {
        // A null list yields a new empty list on each call, so items added to it are not kept. A
        // non-null list is returned as is, and changes to it affect this entity.
        return imagesList == null ? new ArrayList<>() : imagesList;
    }

    /**
     * Returns the price of the product.
     *
     * @return a {@code String} with the price, or "0.0" when blank.
     */
    public String getOfferPrice() {
        // Unlike the other getters, a blank price defaults to "0.0" rather than empty, so callers
        // always receive a numeric string.
        return StringUtils.isBlank(this.offerPrice) ? "0.0" : this.offerPrice;
    }

    /**
     * Returns the total number of images.
     *
     * @return a {@code int} with the total images.
     */
    public int getTotalImages() {
        // Stored separately from imagesList and not derived from its size, so the two may differ.
        return totalImages;
    }

    public OfferInfoEntity() {}

    /**
     * totalImages comes before offerPrice here, while the fields and parcel order put images
     * before price.
     */
    public OfferInfoEntity(String offerUrl, String offerTitle, String preSelectedImage, List<String> imagesList, int totalImages, String offerPrice) {
        this.offerUrl = offerUrl;
        this.offerTitle = offerTitle;
        this.preSelectedImage = preSelectedImage;
        this.imagesList = imagesList;
        this.totalImages = totalImages;
        this.offerPrice = offerPrice;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: url, title, pre-selected
     * image, image list, total images, price. Moving one on only one side shifts every later
     * value.
     */
    protected OfferInfoEntity(Parcel in) {
        this.offerUrl = in.readString();
        this.offerTitle = in.readString();
        this.preSelectedImage = in.readString();
        this.imagesList = in.createStringArrayList();
        this.totalImages = in.readInt();
        this.offerPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerUrl);
        dest.writeString(this.offerTitle);
        dest.writeString(this.preSelectedImage);
        // A null list is written so that createStringArrayList reads it back as null.
        // getImagesList then turns that into an empty list.
        dest.writeStringList(this.imagesList);
        dest.writeInt(this.totalImages);
        dest.writeString(this.offerPrice);
    }

    @Override
    public String toString() {
        return "OfferInfoEntity{" +
                "offerUrl='" + offerUrl + '\'' +
                ", offerTitle='" + offerTitle + '\'' +
                ", preSelectedImage='" + preSelectedImage + '\'' +
                ", imagesList=" + imagesList +
                ", totalImages=" + totalImages +
                ", offerPrice='" + offerPrice + '\'' +
                '}';
    }

    public static final Parcelable.Creator<OfferInfoEntity> CREATOR = new Parcelable.Creator<OfferInfoEntity>() {
        @Override
        public OfferInfoEntity createFromParcel(Parcel source) {
            return new OfferInfoEntity(source);
        }

        @Override
        public OfferInfoEntity[] newArray(int size) {
            return new OfferInfoEntity[size];
        }
    };
}
