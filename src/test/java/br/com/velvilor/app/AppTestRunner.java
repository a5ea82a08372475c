package br.com.velvilor.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import br.com.velvilor.stubserver.BackendServer;

/**
 * Runs a test under Robolectric with the backend stand-in started once for the whole test JVM, before any
 * Application is created, and the app's API client pointed at it through the velvilor.api.url setting. This
 * class and the stand-in's are shared between the tests' sandboxes, so every test talks to the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final BackendServer SERVER = BackendServer.start(0);
    public static final String SERVER_URL = SERVER.url();

    static {
        System.setProperty("velvilor.api.url", SERVER_URL);
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("br.com.velvilor.stubserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
