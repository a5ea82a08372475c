package br.com.velvilor.app.events;

/**
 * Asks to show a bottom sheet with a title and a message.
 */
public class BottomSheetInfoEvent {
    private final String title;
    private final String message;

    public BottomSheetInfoEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
