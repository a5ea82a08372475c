package br.com.velvilor.app.events;

/**
 * Asks to like a forum thread.
 */
public class LikeThreadEvent {
    private final String threadId;

    public LikeThreadEvent(String threadId) {
        this.threadId = threadId;
    }

    public String getThreadId() {
        return threadId;
    }
}
