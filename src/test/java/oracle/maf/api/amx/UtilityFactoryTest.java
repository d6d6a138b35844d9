/*
 * Checks that UtilityFactory serves the factories, views and task executors of the provider on the
 * test class path. It also checks that initializing the class where no provider can be found fails
 * with the ADF-MF-15029 message.
 */
package oracle.maf.api.amx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;

import oracle.adfmf.util.Utility;
import oracle.maf.api.amx.metadata.TagLibraryFactory;

import org.junit.Test;

public class UtilityFactoryTest {

    @Test
    public void theRegisteredProviderServesTheRuntime() {
        UtilityFactory factory = UtilityFactory.getInstance();
        assertSame(factory.getNodeFactory(), NodeFactory.getInstance());
        assertSame(factory.getTagLibraryFactory(), TagLibraryFactory.getInstance());
        // Views are kept per feature id and executors per kind: the same key returns the same
        // instance, and a different key returns another.
        assertSame(factory.getView("a"), factory.getView("a"));
        assertNotSame(factory.getView("a"), factory.getView("b"));
        assertSame(factory.getTaskExecutor("ui"), factory.getTaskExecutor("ui"));
        assertNotSame(factory.getTaskExecutor("ui"), factory.getTaskExecutor("data"));
    }

    @Test
    public void withNoProviderItFailsWithAdfMf15029() throws Exception {
        URL classes = UtilityFactory.class.getProtectionDomain().getCodeSource().getLocation();
        // A loader of its own, which sees no services file, initializes UtilityFactory anew.
        ClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getSystemClassLoader().getParent()) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                return name.startsWith("META-INF/services/") ? Collections.emptyEnumeration() : super.getResources(name);
            }
        };
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // Also set as the thread's context loader, so a lookup through the context loader sees no
        // services either; it is restored in finally.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            // Initializing the class must throw; reaching fail means a provider was found.
            Class.forName(UtilityFactory.class.getName(), true, loader);
            fail();
        } catch (ExceptionInInitializerError e) {
            // The static initializer's exception arrives as the cause of
            // ExceptionInInitializerError.
            assertEquals(Utility.getResourceString("oracle.adfmf.resource.AMXErrorBundle", "ADF-MF-15029", new Object[0]),
                         e.getCause().getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
