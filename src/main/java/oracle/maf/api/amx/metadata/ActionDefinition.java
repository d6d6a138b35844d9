package oracle.maf.api.amx.metadata;

/**
 * Definition of the action method attribute of a tag.
 */
public interface ActionDefinition extends MethodDefinition {
}
