package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a forum topic list. data is used by the forum tab, forums by profile and
 * search.
 */
public class ListForumResponse {

    @SerializedName("data")
    @Expose
    private List<ListForum> data;
    @SerializedName("forums")
    @Expose
    private List<ListForum> forums;

    public List<ListForum> getData() {
        return data;
    }

    public List<ListForum> getForums() {
        return forums;
    }
}
