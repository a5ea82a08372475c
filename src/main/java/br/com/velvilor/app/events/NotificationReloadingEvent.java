package br.com.velvilor.app.events;

/**
 * Asks the notification screen to reload its unread badge.
 */
public class NotificationReloadingEvent {
}
