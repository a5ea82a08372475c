/*
 * Gson fills only the keys a given reply carries; the rest stay null, false or 0, so a caller has
 * to null-check each list it reads.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the comment replies: comment lists, the result of posting a comment and the
 * users that can be tagged in one.
 */
public class CommentResponse {

    /**
     * success and valid are separate flags; a reply that omits either reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("valid")
    @Expose
    private boolean valid;
    /**
     * Unlike Comment, which keeps ids as text, comment_id here is an int and is 0 when absent.
     */
    @SerializedName("comment_id")
    @Expose
    private int commentId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("points")
    @Expose
    private int points;
    /**
     * comments and result are two keys for comment lists; each element is parsed as a full Comment
     * with its nested replies.
     */
    @SerializedName("comments")
    @Expose
    private List<Comment> comments;
    @SerializedName("result")
    @Expose
    private List<Comment> result;
    /**
     * The ids are boxed Integers, so matching them against a Comment's String id needs a
     * conversion first, for example "42" to 42.
     */
    @SerializedName("liked_comment_ids")
    @Expose
    private List<Integer> likedCommentIds;
    /**
     * The six TagInfo lists are read from six keys and kept apart; none is merged into another
     * here.
     */
    @SerializedName("tags")
    @Expose
    private List<TagInfo> tags;
    @SerializedName("extra_tags")
    @Expose
    private List<TagInfo> extraTags;
    @SerializedName("members")
    @Expose
    private List<TagInfo> members;
    @SerializedName("followed_users")
    @Expose
    private List<TagInfo> followedUsers;
    @SerializedName("offer")
    @Expose
    private List<TagInfo> offer;
    @SerializedName("friends")
    @Expose
    private List<TagInfo> friends;

    public boolean isSuccess() {
        return success;
    }

    public boolean isValid() {
        return valid;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public int getPoints() {
        return points;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Comment> getResult() {
        return result;
    }

    public List<Integer> getLikedCommentIds() {
        return likedCommentIds;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public List<TagInfo> getExtraTags() {
        return extraTags;
    }

    public List<TagInfo> getMembers() {
        return members;
    }

    public List<TagInfo> getFollowedUsers() {
        return followedUsers;
    }

    public List<TagInfo> getOffer() {
        return offer;
    }

    public List<TagInfo> getFriends() {
        return friends;
    }
}
