// Stand-in for the container's feature context: it holds the validation scope.
package oracle.adfmf.framework;

import java.util.ArrayList;
import java.util.List;

public final class EmbeddedFeatureContext {

    private static final EmbeddedFeatureContext _INSTANCE = new EmbeddedFeatureContext();

    private final ValidationScope _validationScope = new ValidationScope();

    private EmbeddedFeatureContext() { }

    public static EmbeddedFeatureContext getInstance() {
        return _INSTANCE;
    }

    public ValidationScope getValidationScope() {
        return _validationScope;
    }

    /**
     * Records the expressions whose values are not validated yet, in order.
     */
    public static final class ValidationScope {
        private final List<String> _unset = new ArrayList<String>();

        public void addToUnsetList(String expression) {
            _unset.add(expression);
        }

        /**
         * The recorded expression strings, read by the host.
         */
        public List<String> getUnsetList() {
            return _unset;
        }
    }
}
