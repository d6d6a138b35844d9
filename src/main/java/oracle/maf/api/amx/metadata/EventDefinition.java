package oracle.maf.api.amx.metadata;

/**
 * A listener attribute definition bound to a named event.
 */
public interface EventDefinition extends MethodDefinition {
    /**
     * The event name is separate from getAttributeName, which names the listener attribute.
     */
    String getEventName();
}
