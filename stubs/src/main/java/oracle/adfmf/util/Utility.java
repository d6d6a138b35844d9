// Stand-in for the container's utilities: the AMX logger and bundle texts.
package oracle.adfmf.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public final class Utility {

    public static final Logger AMXLogger = Logger.getLogger("oracle.adfmf.amx");

    private Utility() { }

    /**
     * @return the bundle's text for the key, formatted with the parameters
     */
    public static String getResourceString(String bundle, String key, Object[] params) {
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), params);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
