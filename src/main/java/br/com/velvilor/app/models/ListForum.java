/*
 * Forum topic data that Gson fills from JSON and that also travels between screens in a Parcel.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so any added field must sit at the same place in
 * both. Besides the getters, three setters change state after loading: setText replaces the image
 * list, setFollowed sets the author flag and setFollowingTopic sets the topic flag.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a forum topic, also passed to the topic screen as a Parcelable. setText keeps the
 * image URLs taken from the text; following is about the author, followingTopic about the topic.
 */
public class ListForum implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("images")
    @Expose
    private List<String> images;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("comments_count")
    @Expose
    private String commentsCount;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("user_level")
    @Expose
    private String userLevel;
    @SerializedName("user_role")
    @Expose
    private String userRole;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("following")
    @Expose
    private boolean following;
    @SerializedName("following_topic")
    @Expose
    private boolean followingTopic;
    /**
     * Boxed Boolean, so it stays null when the reply has no liked key; isLiked returns that null,
     * and unboxing it into a boolean would throw.
     */
    @SerializedName("liked")
    @Expose
    private Boolean liked;

    public ListForum() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; Parcel values carry no
     * names, so a mismatch would shift every later value into the wrong field.
     */
    protected ListForum(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list written comes back as
        // null.
        images = in.createStringArrayList();
        date = in.readString();
        createdAt = in.readString();
        likes = in.readString();
        comments = in.readString();
        commentsCount = in.readString();
        authorName = in.readString();
        userId = in.readString();
        userName = in.readString();
        username = in.readString();
        userPhoto = in.readString();
        userLevel = in.readString();
        userRole = in.readString();
        // The nested User is rebuilt with its own class loader, matching the writeParcelable call
        // in writeToParcel.
        user = in.readParcelable(User.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        following = in.readByte() != 0;
        followingTopic = in.readByte() != 0;
        // readValue pairs with writeValue, which keeps a null liked as null instead of forcing it
        // to false.
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Despite its name, this replaces only the images list and leaves text untouched.
     */
    public void setText(List<String> images) {
        this.images = images;
    }

    public String getDate() {
        return date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserRole() {
        return userRole;
    }

    public User getUser() {
        return user;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Sets the author-follow flag that isFollowing reads; the topic subscription flag is kept
     * separately.
     */
    public void setFollowed(boolean following) {
        this.following = following;
    }

    public boolean isFollowingTopic() {
        return followingTopic;
    }

    public void setFollowingTopic(boolean followingTopic) {
        this.followingTopic = followingTopic;
    }

    public Boolean isLiked() {
        return liked;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeStringList(images);
        dest.writeString(date);
        dest.writeString(createdAt);
        dest.writeString(likes);
        dest.writeString(comments);
        dest.writeString(commentsCount);
        dest.writeString(authorName);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(username);
        dest.writeString(userPhoto);
        dest.writeString(userLevel);
        dest.writeString(userRole);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (following ? 1 : 0));
        dest.writeByte((byte) (followingTopic ? 1 : 0));
        dest.writeValue(liked);
    }

    /**
     * Android uses this to rebuild topics from a Parcel; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<ListForum> CREATOR = new Creator<ListForum>() {
        @Override
        public ListForum createFromParcel(Parcel in) {
            return new ListForum(in);
        }

        @Override
        public ListForum[] newArray(int size) {
            return new ListForum[size];
        }
    };
}
