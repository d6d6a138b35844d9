// Stand-in for the container's tracing: logs bundle texts and throwables through java.util.logging.
package oracle.adfmf.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfmf.util.Utility;

public final class Trace {

    private Trace() { }

    public static void logWarning(Logger logger, Class<?> source, String method, String bundle, String key,
                                  Object[] params) {
        logger.logp(Level.WARNING, source.getName(), method, Utility.getResourceString(bundle, key, params));
    }

    public static void logSevere(Logger logger, Class<?> source, String method, String bundle, String key,
                                 Object[] params) {
        logger.logp(Level.SEVERE, source.getName(), method, Utility.getResourceString(bundle, key, params));
    }

    public static void log(Logger logger, Level level, Class<?> source, String method, Throwable throwable) {
        logger.logp(level, source.getName(), method, String.valueOf(throwable.getMessage()), throwable);
    }
}
