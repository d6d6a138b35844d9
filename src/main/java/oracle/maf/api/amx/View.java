package oracle.maf.api.amx;

public abstract class View {
    public abstract boolean isRightToLeft();
    public abstract boolean isLeftToRight();

    public abstract String getLanguage();
    public abstract Node getRootNode();

    /**
     * Pairs with setClientState, which replaces the stored state and returns the previous one.
     */
    public abstract Object getClientState(Node node);

    /**
     * Sets client state for the given node.
     * @param node node for state
     * @param state state object
     * @return previous state
     */
    public abstract Object setClientState(Node node, Object state);

    /**
     * Both key lookups take an untyped context argument.
     */
    public abstract Object getStampKey(Object context);
    public abstract Object getKey(Object context);

    /**
     * Obtains node by given id.
     */
    public abstract Node getNodeById(String id);
}
