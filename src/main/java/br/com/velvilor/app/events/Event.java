package br.com.velvilor.app.events;

/**
 * A generic event identified by its name (e.g. "reloadCommentsEvent").
 */
public class Event {
    private final String name;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Same as {@link #getName()}. */
    public String getCategory() {
        return name;
    }

    /** Same as {@link #getName()}. */
    public String getType() {
        return name;
    }
}
