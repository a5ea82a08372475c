package br.com.velvilor.app.events;

/**
 * Asks a list screen to scroll back to its first item.
 */
public class GoToTopEvent {
}
