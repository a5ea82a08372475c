package br.com.velvilor.app.events;

/**
 * A navigation drawer item was tapped: its section name and item id.
 */
public class DrawerItemClickedEvent {
    private final String section;
    private final int itemId;

    public DrawerItemClickedEvent(String section, int itemId) {
        this.section = section;
        this.itemId = itemId;
    }

    public String getSection() {
        return section;
    }

    public int getItemId() {
        return itemId;
    }
}
