package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a coupon list: the coupons (also as data), their store and the total count.
 */
public class ListCouponResponse {

    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons;
    @SerializedName("data")
    @Expose
    private List<Coupon> data;
    @SerializedName("store")
    @Expose
    private Store store;
    @SerializedName("total")
    @Expose
    private int total;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<Coupon> getData() {
        return data;
    }

    public Store getStore() {
        return store;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The store the coupons belong to.
     */
    public static class Store {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("image")
        @Expose
        private String image;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }
    }
}
