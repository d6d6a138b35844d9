package oracle.maf.api.amx.taghandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.el.ValueExpression;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.model.MafElContext;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.maf.api.amx.MessageUtils;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.NodeFactory;
import oracle.maf.api.amx.Tag;
import oracle.maf.api.amx.metadata.TagDefinition;

/**
 * Abstract utility class for TagHandler implementations.
 * <p>
 * This class can be viewed as a tag-handler author's toolkit.
 * It provides a set of utility methods that can be used by any tag-
 * handler implementation.</p>
 */
public abstract class AbstractTagHandler extends TagHandler {

    /**
     * Final so every handler gets the same contract: attributes are evaluated first, children are
     * built only for a rendered node, and any failure leaves the node hidden instead of
     * propagating.
     */
    @Override
    final public void initializeNode(Node node) {
        try {
            initializeAttributes(node);
            if (node.isRendered()) {
                createChildren(node);
            }
        } catch (Exception e) {
            // Hide the node, log the failure and notify the user.
            node.setAttribute("rendered", false);
            // Read the id after rendered is forced to false so the log entry and the user message
            // name the node that failed.
            String id = node.getId();
            Trace.logSevere(Utility.AMXLogger, AbstractTagHandler.class,
                            "initializeNode",
                            "oracle.adfmf.resource.AMXErrorBundle",
                            "ADF-MF-15030", new Object[] { id });
            // The stack trace goes out at FINE only; the severe entry carries just the message key
            // and node id.
            Trace.log(Utility.AMXLogger, Level.FINE,
                      AbstractTagHandler.class, "initializeNode", e);
            // The user is told as well, so a hidden component is not silently missing from the
            // page.
            MessageUtils.sendMessage(MessageUtils.Severity.SEVERE,
                                     Utility.getResourceString("oracle.adfmf.resource.AMXInfoBundle",
                                                               "ADF-MF-40115",
                                                               new Object[] { id }));
        }
    }


    /**
     * @return the MafELContext for the current execution context.
     */
    protected MafElContext getElContext() {
        return EmbeddedFeatureContextManager.getInstance().getMafELContext();
    }
    
    /**
     * Creates the children for the specified node.
     * 
     * @param node The node whose children need to be created.
     */
    protected void createChildren(Node node) {
        // <tag> <facet> <component>
        createStampedChildren(node, null, true, getTagDefinition(node.getTag()).getFacetNames(), null, null);
    }
    
    /**
     * @param tag The tag whose TagDefinition is needed.
     * @return the TagDefinition for the specified tag.
     */
    protected TagDefinition getTagDefinition(Tag tag) {
        // Overridable hook; subclasses resolve definitions through this method rather than calling
        // Tag directly.
        return Tag.getTagDefinition(tag);
    }
    
    /**
     * Evaluates and initializes the attributes of the specified node.
     * <p>
     * If the handler supports the rendered attribute, it is initialized
     * first. When the node is not rendered, only the attributes named by
     * the tag definition's method names are initialized. Otherwise, all of
     * the tag's attributes except the rendered attribute are initialized.</p>
     * 
     * @param node The node whose attributes will initialized.
     */
    protected void initializeAttributes(Node node) {
        Tag tag = node.getTag();
        Set<String> names;
        MafElContext elContext = getElContext();
        
        // Rendered must be evaluated before anything else, because its value decides which other
        // attributes get evaluated.
        if (isRenderedAttributeSupported(node)) {
            node.initializeAttribute(elContext, "rendered");
            // A node that is not rendered evaluates only its method attributes, and the remaining
            // attribute expressions are never run.
            if (!node.isRendered()) {
                // Only initialize the method attributes when not rendered.
                node.initializeAttributes(elContext, StreamSupport.stream(getTagDefinition(tag).getMethodNames().spliterator(), false).collect(Collectors.toSet()));
                return;
            }
        }
        // Copied so removing rendered leaves the tag's own name set untouched; rendered is skipped
        // because it was handled above or is not supported.
        names = new HashSet<String>(tag.getAttributeNames());
        names.remove("rendered");
        node.initializeAttributes(elContext, names);
    }
    
    /**
     * Creates the children for the specified node from its tag's children.
     * 
     * @param node The node whose children need to be created.
     * @param key The stamp key to associate with each created child, may
     *            be <code>null</code>.
     * @param includeNonFacets If <code>true</code>, non-facet child tags
     *            are included.
     * @param facetNames The names of the facets whose contents are
     *            created.
     * @param bindings The bindings to register for each component in
     *            the child node set.
     * @param filter may be <code>null</code>. Otherwise defines filter
     *            to apply as childNodes are created.
     * @return the list of child nodes generated.
     */
    protected final List<Node> createStampedChildren(Node node,
                                                     Object key,
                                                     boolean includeNonFacets,
                                                     Set<String> facetNames,
                                                     Map<String, ValueExpression> bindings,
                                                     NodeFilter filter) {
        // Children are collected in tag order; facet contents are added in the order they appear
        // inside each facet.
        final ArrayList<Node> children = new ArrayList<Node>();
        Tag tag = node.getTag();
        final NodeFactory factory = NodeFactory.getInstance();
        // A facet child passes only if its name is in facetNames; a non-facet passes only if
        // includeNonFacets is true. The filter is then applied with a null facet name.
        tag.getChildren().filter(child -> {
            boolean facet = child.isFacet();
            return ((facet && facetNames.contains(child.getAttribute("name"))) || 
                    (!facet && includeNonFacets)) &&
                   (filter == null || filter.apply(node, key, child, null));
        }).forEach(child -> {
            final String facetName;
            if (child.isFacet()) {
                facetName = child.getAttribute("name");
            } else {
                facetName = null;
            }
            // A null facet name means a direct child; a facet contributes its inner tags, each
            // created under the facet's name, and never a node for the facet itself.
            if (facetName == null) {
                children.add(factory.createNode(node, null, child,
                                                key, node.getFeatureId(), bindings));
            } else {
                child.getChildren().forEach(facetChild -> {
                    children.add(factory.createNode(node, facetName,
                                                    facetChild,
                                                    key, node.getFeatureId(), bindings));
                });
            }
        });
        return children;
    }
    
    /**
     * False when the name is absent from values; a null new value differs only from a non-null
     * current value.
     */
    protected boolean hasAttributeChanged(Node node,
                                          String name,
                                          Map<String,Object> values) {
        return values.containsKey(name) &&
               !Objects.equals(values.get(name), node.getAttribute(name));
    }
    
    /**
     * Returning false skips the template tag and all of its contents.
     */
    @FunctionalInterface
    public static interface NodeFilter {
        public boolean apply(Node parent, Object key,
                             Tag template, String facetName);
    }
}
