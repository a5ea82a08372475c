package br.com.velvilor.app.gateways.async;

/**
 * The executors background work runs on, handed to the view models that load data. Their calls
 * answer through the call adapter, on the main thread, so none is asked for yet.
 */
public class AppExecutors {
}
