/*
 * Holds one row of the tag list: a section header with a title, a member row that carries offer,
 * or a followed-user row that carries friend. The three flags are set independently. The adapter
 * reads them in the order offer, friends, header. The presenter sets exactly one flag per row.
 */
package br.com.velvilor.app.ui.comments.tagUser.fragment;

import br.com.velvilor.app.models.TagInfo;

public class TagUserData {

    private boolean isFriendsFlag, isHeaderFlag, isOfferFlag;
    private String title;
    private TagInfo friend;
    private TagInfo offer;

    public TagInfo getFriend() {
        return friend;
    }

    public String getTitle() {
        return title;
    }

    public TagInfo getOffer() {
        return offer;
    }

    public boolean isFriends() {
        return isFriendsFlag;
    }

    public boolean isHeader() {
        return isHeaderFlag;
    }

    public boolean isOffer() {
        return isOfferFlag;
    }

    public void setFriend(TagInfo friends) {
        this.friend = friends;
    }

    public void setFriends(boolean friends) {
        isFriendsFlag = friends;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeader(boolean header) {
        isHeaderFlag = header;
    }

    public void setOffer(TagInfo offer) {
        this.offer = offer;
    }

    public void setOfferFlag(boolean offer) {
        this.isOfferFlag = offer;
    }

    /**
     * Leaves out the title, so header rows print only their flags and null users.
     */
    @Override
    public String toString() {
        return "TagUsersData{" +
                "friends=" + friend +
                ", offer=" + offer +
                ", isOffer=" + isOfferFlag +
                ", isFriends=" + isFriendsFlag +
                ", isHeaders=" + isHeaderFlag +
                '}';
    }
}
