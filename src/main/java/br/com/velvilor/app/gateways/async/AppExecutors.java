package br.com.velvilor.app.gateways.async;

/**
 * The executors background work runs on, handed by MainActivity to SharedDataViewModel's loads.
 * It holds none: those loads answer through the call adapter, on the main thread.
 */
public class AppExecutors {
}
