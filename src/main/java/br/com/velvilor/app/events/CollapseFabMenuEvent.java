package br.com.velvilor.app.events;

/**
 * Asks the timeline to collapse its floating action menu.
 */
public class CollapseFabMenuEvent {
}
