package br.com.velvilor.app.events;

/**
 * Posted when the category filter of the timeline customization finds nothing.
 */
public class SearchEmptyFilterEvent {
}
