package oracle.maf.api.amx.metadata;

import java.util.Set;

/**
 * Definition for attributes defining a collection.
 */
public interface CollectionDefinition extends AttributeDefinition {
    /**
     * The name of the EL variable attribute for an element of the collection.
     * @return the attribute name
    */
    String getElAttribute();

    /**
     * Specifies if this collection has stamped children.
     */
    boolean hasStampedChildren();

    /**
     * Returns the names of the stamped facets.
     * @return stamped facet names
     */
    Set<String> getStampedFacets();

    /**
     * Returns startAt param for current collection definition.
     * @return attribute name corresponding to start at.
     */
    String getStartAtAttribute();
    
    /**
     * Returns an attribute name, like getStartAtAttribute, not the limit value itself.
     */
    String getLimitAttribute();
    
    /**
     * Also an attribute name, for the limit applied before any later change.
     */
    String getInitialLimitAttribute();

}
