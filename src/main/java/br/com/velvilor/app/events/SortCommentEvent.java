package br.com.velvilor.app.events;

import br.com.velvilor.app.enums.OptionsSortCommentEnum;

/**
 * Asks to sort the comments; the flag tells whether there are no comments.
 */
public class SortCommentEvent {
    private final OptionsSortCommentEnum option;
    private final boolean empty;

    public SortCommentEvent(OptionsSortCommentEnum option, boolean empty) {
        this.option = option;
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
