package br.com.velvilor.app.popup.interfaces;

/**
 * A stored session start date ("dd/MM/yyyy").
 */
public interface IPopupSessionDate {

    /**
     * Stores today's date unless a date is already stored.
     */
    void storeSession();

    /**
     * The stored date, empty when none.
     */
    String getSessionDate();

    void removeSession();
}
