package oracle.maf.api.amx;

/**
 * Returned by Node and Tag visit callbacks to steer the walk.
 */
public enum VisitResult {
    /**
     * Return this constant to accept the current node and continue visiting.
     */
    ACCEPT,
    /**
     * Return this constant to skip processing current node and all its descendants.
     */
    REJECT,
    /**
     * Return this constant to stop the visit.
     */
    COMPLETE
}
