package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a coupon alert entry: a store or a category the user can follow, or one already
 * followed. storeId is the store (the type id, "0" for a category) and categoryId the category
 * (the label).
 */
public class WishlistCouponItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_image")
    @Expose
    private String storeImage;

    public WishlistCouponItem() {
    }

    /**
     * A category entry of the picker: no store, so the type id is "0", and no image (the tag icon).
     */
    public WishlistCouponItem(String name, String categoryId) {
        this.name = name;
        this.storeId = "0";
        this.imageUrl = "";
        this.categoryId = categoryId;
    }

    /**
     * A followed keyword just added, with its offer count.
     */
    public WishlistCouponItem(String name, String count, String categoryId) {
        this.name = name;
        this.count = count;
        this.categoryId = categoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTypeId() {
        return storeId;
    }

    public String getLabel() {
        return categoryId;
    }

    public String getStoreType() {
        return categoryId;
    }

    public String getCount() {
        return count;
    }

    public String getCounter() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }
}
