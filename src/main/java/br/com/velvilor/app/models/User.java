/*
 * Gathers the user keys the server may send under different names (several id, name, username and
 * photo variants) into one object. Gson fills whichever keys a reply holds and leaves the rest
 * null. The Parcel constructor and writeToParcel copy all 22 fields in one fixed order, and
 * CREATOR lets Android rebuild the object from that sequence. Only email, zip code, profile info,
 * image and following can be changed after parsing.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user as the account, profile, follower and startup replies send it; each
 * screen reads the keys its reply carries. Parcelable so that it can travel inside a ListForum.
 */
public class User implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * name, user_name, username and user_username are separate keys. Each getter returns only its
     * own field and never falls back to the others, so a caller must read the key its reply uses.
     */
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("user_username")
    @Expose
    private String userUsername;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("zip_code")
    @Expose
    private String zipCode;
    @SerializedName("profile_info")
    @Expose
    private String profileInfo;
    /**
     * The six photo keys (image, photo, photo_url, avatar, avatar_url, user_photo) are stored
     * apart. Which one is set depends on the reply, and setImage changes only image.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("user_facebook_id")
    @Expose
    private String userFacebookId;
    /**
     * level, score and xp arrive as strings here, unlike the int xp of UserProp, so a caller
     * needing numbers has to parse them and handle null.
     */
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("score")
    @Expose
    private String score;
    @SerializedName("xp")
    @Expose
    private String xp;
    @SerializedName("user_type")
    @Expose
    private String userType;
    /**
     * This is a boxed Boolean, so an absent "following" key stays null rather than false.
     * getFollowing exposes that null and isFollowing turns it into false.
     */
    @SerializedName("following")
    @Expose
    private Boolean following;

    public User() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the 21 strings come first and following comes
     * last. A change to either method must be matched in the other.
     */
    protected User(Parcel in) {
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        userName = in.readString();
        username = in.readString();
        userUsername = in.readString();
        nickname = in.readString();
        email = in.readString();
        zipCode = in.readString();
        profileInfo = in.readString();
        image = in.readString();
        photo = in.readString();
        photoUrl = in.readString();
        avatar = in.readString();
        avatarUrl = in.readString();
        userPhoto = in.readString();
        userFacebookId = in.readString();
        level = in.readString();
        score = in.readString();
        xp = in.readString();
        userType = in.readString();
        // readValue with the Boolean class loader returns the boxed value that writeValue stored,
        // including null, which a plain boolean read could not carry.
        following = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return username;
    }

    public String getUserUsername() {
        return userUsername;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(String profileInfo) {
        this.profileInfo = profileInfo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserFacebookId() {
        return userFacebookId;
    }

    public String getLevel() {
        return level;
    }

    public String getScore() {
        return score;
    }

    public String getXp() {
        return xp;
    }

    public String getUserType() {
        return userType;
    }

    public Boolean getFollowing() {
        return following;
    }

    /**
     * A missing following flag reads as not following.
     */
    public boolean isFollowing() {
        return following != null && following;
    }

    /**
     * Takes a primitive, so after this call following is never null and getFollowing agrees with
     * isFollowing.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(username);
        dest.writeString(userUsername);
        dest.writeString(nickname);
        dest.writeString(email);
        dest.writeString(zipCode);
        dest.writeString(profileInfo);
        dest.writeString(image);
        dest.writeString(photo);
        dest.writeString(photoUrl);
        dest.writeString(avatar);
        dest.writeString(avatarUrl);
        dest.writeString(userPhoto);
        dest.writeString(userFacebookId);
        dest.writeString(level);
        dest.writeString(score);
        dest.writeString(xp);
        dest.writeString(userType);
        // writeValue tags the value with its type, so null, true and false all round-trip through
        // the Parcel constructor.
        dest.writeValue(following);
    }

    /**
     * Android looks this field up by name to rebuild a User from a Parcel, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
