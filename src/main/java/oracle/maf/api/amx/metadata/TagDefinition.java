package oracle.maf.api.amx.metadata;

import java.util.Set;

import oracle.maf.api.amx.taghandler.TagHandler;

/**
 * The metadata of an AMX tag.
 */
public interface TagDefinition {
    /**
     * Determines whether this tag is a naming container.
     * @return true if this tag is a naming container
     */
    boolean isNamingContainer();

    /**
     * Determine if this instance should serialize.
     *
     * @return true if this instance should be serialized
     */
    boolean shouldSerialize();

    /**
     * Controls whether Tag.getTextContent is serialized, separately from shouldSerialize for the
     * tag itself.
     */
    boolean shouldSerializeTextContent();

    String getName();

    /**
     * The handler Tag.getTagHandler and Node.getTagHandler return for tags using this definition.
     */
    TagHandler getTagHandler();

    /**
     * Looks up a value attribute by name. Method attributes are looked up through getMethod
     * instead.
     */
    AttributeDefinition getAttribute(String name);

    MethodDefinition getMethod(String name);
    
    /**
     * Return the names of all attributes which this definition knows about.
     *
     * @return names of all defined attributes
     */
    Iterable<String> getAttributeNames();

    /**
     * Return the names of all methods which this definition knows about.
     *
     * @return names of all defined methods
     */
    Iterable<String> getMethodNames();

    /**
     * Returns the names of the facets of this tag.
     *
     * @return names of all recognized facets.
     */
    Set<String> getFacetNames();

    /**
     * Listener attributes bound to named events, each also a MethodDefinition.
     */
    Iterable<EventDefinition> getEvents();

    /**
     * Return the attribute which should be validated.
     * @return attribute definition.
     */
    AttributeDefinition getAttributeToValidate();

    /**
     * Return the action method definition of the tag.
     * @return action definition.
     */
    ActionDefinition getActionDefinition();
}
