package br.com.velvilor.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.URI;

import br.com.velvilor.stubserver.BackendServer;

/**
 * Runs a test under Robolectric with the backend stand-in started once for the whole test JVM, before any
 * Application is created, and the app's API client pointed at it through the velvilor.api.url setting. This
 * class and the stand-in's are shared between the tests' sandboxes, so every test talks to the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static BackendServer sServer = BackendServer.start(0);
    private static final int PORT = URI.create(sServer.url()).getPort();

    static {
        System.setProperty("velvilor.api.url", sServer.url());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Stops the server, so that the app's requests get no answer. */
    public static synchronized void stopServer() {
        sServer.stop();
    }

    /** Starts the server again on the same address, with its seeded state. */
    public static synchronized void restartServer() {
        sServer = BackendServer.start(PORT);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("br.com.velvilor.stubserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
