// Stand-in for the container's exception: its message is the bundle's text for the key.
package oracle.adfmf.framework.exception;

import oracle.adfmf.util.Utility;

public class AdfException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The severity argument is ignored here, unlike the container's exception, which keeps it.
     */
    public AdfException(String severity, String bundle, String key, Object[] params) {
        super(Utility.getResourceString(bundle, key, params));
    }
}
