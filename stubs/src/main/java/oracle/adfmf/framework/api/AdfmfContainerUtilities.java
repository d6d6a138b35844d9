// Stand-in for the container: there is no web view here, so container functions are printed.
package oracle.adfmf.framework.api;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class AdfmfContainerUtilities {

    private AdfmfContainerUtilities() { }

    /**
     * Prints one line {@code featureId: function(arg, arg)} to standard output.
     * @return always null, as no script runs here
     */
    public static Object invokeContainerJavaScriptFunction(String featureId, String function, Object[] args) {
        System.out.println(featureId + ": " + function + "("
                           + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
        return null;
    }
}
