// Stand-in for the container's row change event of a data provider.
package oracle.adfmf.java.beans;

import java.util.EventObject;

public class ProviderChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String _operation;
    private final Object _currentRowKey;

    /**
     * @param operation "create", "update", "dirty", "remove", or "refresh" for a full refresh
     */
    public ProviderChangeEvent(Object source, String operation, Object currentRowKey) {
        super(source);
        _operation = operation;
        _currentRowKey = currentRowKey;
    }

    public String getOperation() {
        return _operation;
    }

    public Object getCurrentRowKey() {
        return _currentRowKey;
    }

    public boolean isFullRefresh() {
        return "refresh".equals(_operation);
    }
}
