package oracle.maf.api.amx.metadata;

/**
 * Metadata for one attribute of a TagDefinition, looked up by name.
 */
public interface AttributeDefinition {
    String getAttributeName();

    /**
     * Determines whether the attribute is evaluated.
     * @return true, if the attribute is evaluated
     */
    boolean isEvaluated();

    /**
     * Determines whether the attribute may be an EL expression.
     * @return true if this may be an expression
     */
    boolean isElSupported();

    /**
     * Relevant to the attribute that TagDefinition.getAttributeToValidate returns.
     */
    boolean isValidationSupported();

    boolean shouldSerialize();
}
