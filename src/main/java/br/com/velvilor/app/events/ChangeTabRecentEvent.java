package br.com.velvilor.app.events;

/**
 * Asks the main screen to switch to the recent offers tab.
 */
public class ChangeTabRecentEvent {
}
