package oracle.maf.api.amx.metadata;

/**
 * Definition of a method attribute.
 */
public interface MethodDefinition {
    /**
     * Name of the attribute.
     * @return attribute name
     */
    String getAttributeName();

    /**
     * Together with getParameterTypes, this gives the method signature, in the shape
     * Node.createMethodExpression takes.
     */
    Class<?> getReturnType();

    Class<?>[] getParameterTypes();

}
