// Stand-in for the container: the current feature is the one the host sets.
package oracle.adfmf.framework.api;

public final class AdfmfJavaUtilities {

    private static volatile String _featureId;

    private AdfmfJavaUtilities() { }

    public static String getFeatureId() {
        return _featureId;
    }

    /**
     * Called by the host to make the given feature current.
     */
    public static void setFeatureId(String featureId) {
        _featureId = featureId;
    }
}
