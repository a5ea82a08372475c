/*
 * Gson fills the exposed fields straight from the JSON keys, so one class serves several reply
 * shapes: for any one reply only the keys present are set and the rest stay null, false or 0. Many
 * values come under more than one key (text, content and comment_text; the several name, photo and
 * level keys), and each getter returns its own key's field as it came, without choosing between
 * them. Replies and sub-comments nest as Comment lists parsed the same way, and the screen writes
 * its own state through the setters of the transient fields.
 */
package br.com.velvilor.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a comment, review or reply, as the old and the new comment APIs send it. The
 * image URLs taken from the text are kept in images. The transient fields are filled in by the
 * app: the user data derived for display and the screen state (removed, collapsed, loading...).
 */
public class Comment {

    /**
     * id and comment_id are separate keys; getId never falls back to getCommentId, so a reply that
     * sends only comment_id leaves id null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("comment_id")
    @Expose
    private String commentId;
    @SerializedName("parent_id")
    @Expose
    private String parentId;
    /**
     * The ids are kept as String; Gson reads a JSON number into such a field as its text, so 42
     * becomes "42".
     */
    @SerializedName("offer_id")
    @Expose
    private String offerId;
    @SerializedName("topic_id")
    @Expose
    private String topicId;
    @SerializedName("content_id")
    @Expose
    private String contentId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * content, text and comment_text are three keys for the body; each has its own field and
     * getter, and setText(String) writes only text.
     */
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("comment_text")
    @Expose
    private String commentText;
    /**
     * Gson fills this from the images key, and setImageUrls, setContentImages and setText(List)
     * all assign this same field, so whichever runs last wins.
     */
    @SerializedName("images")
    @Expose
    private List<String> images;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time_ago")
    @Expose
    private String timeAgo;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Counts arrive as text, so likes "12" stays a String; getLikeCount and setLikeCount read and
     * write this same field.
     */
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("dislikes")
    @Expose
    private String dislikes;
    /**
     * The primitive flags and rating default to false and 0 when their key is missing, so a
     * missing key cannot be told apart from an explicit false or 0.
     */
    @SerializedName("liked")
    @Expose
    private boolean liked;
    @SerializedName("disliked")
    @Expose
    private boolean disliked;
    @SerializedName("rating")
    @Expose
    private int rating;
    @SerializedName("recommended")
    @Expose
    private boolean recommended;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * The user data comes under several alternative keys (user_name, user_username, username,
     * name; user_photo, user_avatar, avatar, photo; user_level, level), each kept in its own
     * field, and nothing here picks one over another.
     */
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_username")
    @Expose
    private String userUsername;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("user_avatar")
    @Expose
    private String userAvatar;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("user_level")
    @Expose
    private String userLevel;
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("user_type")
    @Expose
    private String userType;
    @SerializedName("user_badges")
    @Expose
    private List<String> userBadges;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("author_image")
    @Expose
    private String authorImage;
    @SerializedName("author_level")
    @Expose
    private String authorLevel;
    @SerializedName("sender_name")
    @Expose
    private String senderName;
    @SerializedName("sender_type")
    @Expose
    private String senderType;
    @SerializedName("specialist")
    @Expose
    private String specialist;
    @SerializedName("speciality")
    @Expose
    private String speciality;
    @SerializedName("highlighted")
    @Expose
    private boolean highlighted;
    /**
     * blocked and blocked_message come from the server, while removed and removedMessage are set
     * only through setRemovedStatus, so the two pairs are independent.
     */
    @SerializedName("blocked")
    @Expose
    private boolean blocked;
    @SerializedName("blocked_message")
    @Expose
    private String blockedMessage;
    @SerializedName("show_load_more")
    @Expose
    private boolean showLoadMore;
    /**
     * replies and sub_comments are two keys for child lists; Gson parses each element as a full
     * Comment, recursively, and leaves a list null when its key is absent.
     */
    @SerializedName("replies")
    @Expose
    private List<Comment> replies;
    @SerializedName("sub_comments")
    @Expose
    private List<Comment> subComments;
    /**
     * The transient fields are skipped by Gson's default settings, so every parsed Comment starts
     * with them false or null until the screen sets them.
     */
    private transient boolean removed;
    private transient String removedMessage;
    private transient boolean lastReply;
    private transient boolean collapsed;
    private transient boolean loading;
    /**
     * These four are set only through their setters and never overwrite the parsed user fields
     * beside them.
     */
    private transient String userFirstName;
    private transient String userNickname;
    private transient String userTypeId;
    private transient String senderTypeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCommentText() {
        return commentText;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImageUrls(List<String> images) {
        this.images = images;
    }

    public void setContentImages(List<String> images) {
        this.images = images;
    }

    /**
     * Despite its name this overload assigns images, not text; Java picks it over setText(String)
     * by the argument type, so a List argument never touches text.
     */
    public void setText(List<String> images) {
        this.images = images;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    /** The forum's name for {@link #getLikes()}. */
    public String getLikeCount() {
        return likes;
    }

    public void setLikeCount(String likeCount) {
        this.likes = likeCount;
    }

    public String getDislikes() {
        return dislikes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * getLiked and isLiked return the same field, as do getDisliked and isDisliked.
     */
    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    public boolean getDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public String getUsername() {
        return username;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getName() {
        return name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getLevel() {
        return level;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public List<String> getUserBadges() {
        return userBadges;
    }

    public void setUserBadges(List<String> userBadges) {
        this.userBadges = userBadges;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getAuthorLevel() {
        return authorLevel;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderTypeId(String senderTypeId) {
        this.senderTypeId = senderTypeId;
    }

    public String getSpecialist() {
        return specialist;
    }

    public String getSpeciality() {
        return speciality;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getBlockedMessage() {
        return blockedMessage;
    }

    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    /**
     * Replaces the whole replies list rather than adding to it; subComments is left as parsed.
     */
    public void setReplies(List<Comment> replies) {
        this.replies = replies;
    }

    public List<Comment> getSubComments() {
        return subComments;
    }

    public boolean isRemoved() {
        return removed;
    }

    public String getRemovedMessage() {
        return removedMessage;
    }

    public void setLastReply(boolean lastReply) {
        this.lastReply = lastReply;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Whether the replies of this comment are being loaded.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Takes the "true"/"false" text that String.valueOf gives for a flag.
     */
    public void setLiked(String liked) {
        // Boolean.parseBoolean ignores case, so "TRUE" gives true, while null, "1" or "yes" give
        // false.
        this.liked = Boolean.parseBoolean(liked);
    }

    /**
     * Same parsing as setLiked(String): only a case-insensitive "true" sets the flag.
     */
    public void setDisliked(String disliked) {
        this.disliked = Boolean.parseBoolean(disliked);
    }

    /**
     * Marks the comment as removed (or not) and keeps the text shown in its place.
     */
    public void setRemovedStatus(boolean removed, String removedMessage) {
        // Both fields are set together, so a removed comment carries the message passed with it;
        // calling with false still stores the given message.
        this.removed = removed;
        this.removedMessage = removedMessage;
    }
}
