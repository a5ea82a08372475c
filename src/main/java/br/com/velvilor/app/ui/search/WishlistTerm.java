/*
 * Holds one suggestion block's texts, terms, offers, analytics event names and three flags, and
 * moves it through a Parcel field by field. The Parcel constructor reads values back in exactly
 * the order writeToParcel writes them, so the two must change together: the strings first, then
 * the two string lists, then the three booleans as bytes. The flags eventLogged and clickLogged
 * travel in the parcel too, so a block that already logged its appearance or click keeps that
 * state after it is rebuilt.
 */
package br.com.velvilor.app.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of wishlist terms offered to the user (search results, finished offers, offer detail):
 * its title and description, the terms, and the analytics event names of its appearance and
 * clicks. It travels inside OfferObject parcels, so it is Parcelable too.
 */
public class WishlistTerm implements Parcelable {

    private String title;
    private String description;
    private String keyword;
    private String source;
    private String appearEvent;
    private String clickEvent;
    private String loggedEvent;
    private String unloggedEvent;
    private List<String> terms = new ArrayList<>();
    private List<String> offers = new ArrayList<>();
    private boolean isFinal;
    private boolean eventLogged;
    private boolean clickLogged;

    public WishlistTerm() {
    }

    /**
     * Must mirror writeToParcel: reading one field out of order would shift every later value into
     * the wrong field.
     */
    protected WishlistTerm(Parcel in) {
        title = in.readString();
        description = in.readString();
        keyword = in.readString();
        source = in.readString();
        appearEvent = in.readString();
        clickEvent = in.readString();
        loggedEvent = in.readString();
        unloggedEvent = in.readString();
        // A list that was written as null comes back null here rather than as the empty default
        // list.
        terms = in.createStringArrayList();
        offers = in.createStringArrayList();
        isFinal = in.readByte() != 0;
        eventLogged = in.readByte() != 0;
        clickLogged = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(keyword);
        dest.writeString(source);
        dest.writeString(appearEvent);
        dest.writeString(clickEvent);
        dest.writeString(loggedEvent);
        dest.writeString(unloggedEvent);
        dest.writeStringList(terms);
        dest.writeStringList(offers);
        // Each boolean is stored as one byte, 1 or 0, and is read back as "not zero".
        dest.writeByte((byte) (isFinal ? 1 : 0));
        dest.writeByte((byte) (eventLogged ? 1 : 0));
        dest.writeByte((byte) (clickLogged ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel and to size arrays of them; Parcelable
     * requires the field to be public, static and named CREATOR.
     */
    public static final Creator<WishlistTerm> CREATOR = new Creator<WishlistTerm>() {
        @Override
        public WishlistTerm createFromParcel(Parcel in) {
            return new WishlistTerm(in);
        }

        @Override
        public WishlistTerm[] newArray(int size) {
            return new WishlistTerm[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The description shown under the title.
     */
    public String getContent() {
        // The value set through setDescription is read back here, under a different name.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The event logged when the block appears.
     */
    public String getEventName() {
        return appearEvent;
    }

    public void setAppearEvent(String appearEvent) {
        this.appearEvent = appearEvent;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * The event logged when a logged-in user adds a term.
     */
    public String getUserClickEvent() {
        return loggedEvent;
    }

    public void setLoggedEvent(String loggedEvent) {
        this.loggedEvent = loggedEvent;
    }

    /**
     * The event logged when a visitor taps a term (and is sent to log in).
     */
    public String getVisitorClickEvent() {
        return unloggedEvent;
    }

    public void setUnloggedEvent(String unloggedEvent) {
        this.unloggedEvent = unloggedEvent;
    }

    public List<String> getTerms() {
        // Returns the list itself, so changes made through it alter this block.
        return terms;
    }

    public void setTerms(List<String> terms) {
        this.terms = terms;
    }

    public List<String> getOffers() {
        return offers;
    }

    public void setOffers(List<String> offers) {
        this.offers = offers;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    /**
     * True once a caller has marked the appearance as logged with setEventLogged; the flag is kept
     * across parceling.
     */
    public boolean isEventLogged() {
        return eventLogged;
    }

    public void setEventLogged(boolean eventLogged) {
        this.eventLogged = eventLogged;
    }

    public boolean isClickLogged() {
        return clickLogged;
    }

    public void setClickLogged(boolean clickLogged) {
        this.clickLogged = clickLogged;
    }
}
