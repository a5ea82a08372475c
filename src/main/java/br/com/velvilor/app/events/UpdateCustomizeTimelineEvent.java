package br.com.velvilor.app.events;

/**
 * Asks the timeline screens to reload after the timeline customization changed.
 */
public class UpdateCustomizeTimelineEvent {
}
