package br.com.velvilor.app.events;

/**
 * Posted when the customized timeline selection changes, so the save button can be shown.
 */
public class FabSaveEditionEvent {
}
