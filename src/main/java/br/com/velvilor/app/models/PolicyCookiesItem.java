package br.com.velvilor.app.models;

/**
 * One cookie group of the privacy screen: its title and text, whether it is on, whether the user
 * may switch it, the consent value chosen and whether its text is expanded.
 */
public class PolicyCookiesItem {

    private final String title;
    private final String text;
    private boolean checked;
    private final boolean clickable;
    private String consentValue;
    private boolean expanded;

    public PolicyCookiesItem(String title, String text, boolean checked, boolean clickable) {
        this.title = title;
        this.text = text;
        this.checked = checked;
        this.clickable = clickable;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setConsentValue(String consentValue) {
        this.consentValue = consentValue;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
