package br.com.velvilor.app.events;

import br.com.velvilor.app.models.TagInfo;
import java.util.List;

/**
 * Carries the tags selected in the tag dialog.
 */
public class TagsSelectedEvent {
    private final List<TagInfo> selectedTags;

    public TagsSelectedEvent(List<TagInfo> selectedTags) {
        this.selectedTags = selectedTags;
    }
}
