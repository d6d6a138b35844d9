// Stand-in for the runtime: a library of the few components the jobs need, with their metadata.
package stub.runtime;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.maf.api.amx.metadata.ActionDefinition;
import oracle.maf.api.amx.metadata.AttributeDefinition;
import oracle.maf.api.amx.metadata.CollectionDefinition;
import oracle.maf.api.amx.metadata.EventDefinition;
import oracle.maf.api.amx.metadata.MethodDefinition;
import oracle.maf.api.amx.metadata.TagDefinition;
import oracle.maf.api.amx.metadata.TagLibrary;
import oracle.maf.api.amx.taghandler.ConverterTagHandler;
import oracle.maf.api.amx.taghandler.GenericTagHandler;
import oracle.maf.api.amx.taghandler.StampingUITagHandler;
import oracle.maf.api.amx.taghandler.TagHandler;
import oracle.maf.api.amx.taghandler.UITagHandler;

public class StubTagLibrary implements TagLibrary {

    public static final String NAMESPACE = "urn:stub:amx";

    private final Map<String, TagDefinition> _tags = new LinkedHashMap<String, TagDefinition>();

    StubTagLibrary() {
        _add(new Definition("view", new GenericTagHandler()).attributes("id"));
        _add(new Definition("panelGroup", new UITagHandler()).attributes("id", "rendered", "layout")
             .facets("header"));
        _add(new Definition("outputText", new UITagHandler()).attributes("id", "rendered", "value"));
        _add(new Definition("inputText", new UITagHandler()).attributes("id", "rendered", "label")
             .attribute(new Attribute("value", true)));
        _add(new Definition("button", new UITagHandler()).attributes("id", "rendered", "text")
             .action(new Method("action", Object.class, null))
             .method(new Method("actionListener", null, "action", ActionEvent.class)));
        _add(new Definition("converter", new ConverterTagHandler()).attributes("id", "pattern"));
        _add(new Definition("list", new StampingUITagHandler()).attributes("id", "rendered")
             .attribute(new CollectionAttribute("value", "var", "limit", "initialLimit"))
             .attributes("var", "limit", "initialLimit").facets("footer"));
        _add(new Definition("listItem", new UITagHandler()).attributes("id", "rendered", "value"));
    }

    private void _add(Definition definition) {
        _tags.put(definition.getName(), definition);
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public Iterable<String> getTagNames() {
        return _tags.keySet();
    }

    @Override
    public TagDefinition getTag(String name) {
        return _tags.get(name);
    }

    /**
     * A tag's metadata: its handler, attributes, methods and facets.
     */
    static class Definition implements TagDefinition {
        private final String _name;
        private final TagHandler _handler;
        private final Map<String, AttributeDefinition> _attributes = new LinkedHashMap<String, AttributeDefinition>();
        private final Map<String, MethodDefinition> _methods = new LinkedHashMap<String, MethodDefinition>();
        private final Set<String> _facets = new HashSet<String>();
        private ActionDefinition _action;

        Definition(String name, TagHandler handler) {
            _name = name;
            _handler = handler;
        }

        Definition attributes(String... names) {
            Arrays.stream(names).forEach(name -> attribute(new Attribute(name, false)));
            return this;
        }

        Definition attribute(AttributeDefinition attribute) {
            _attributes.put(attribute.getAttributeName(), attribute);
            return this;
        }

        Definition method(MethodDefinition method) {
            _methods.put(method.getAttributeName(), method);
            return this;
        }

        Definition action(Method action) {
            _action = action;
            return method(action);
        }

        Definition facets(String... names) {
            _facets.addAll(Arrays.asList(names));
            return this;
        }

        @Override
        public boolean isNamingContainer() {
            return false;
        }

        @Override
        public boolean shouldSerialize() {
            return true;
        }

        @Override
        public boolean shouldSerializeTextContent() {
            return false;
        }

        @Override
        public String getName() {
            return _name;
        }

        @Override
        public TagHandler getTagHandler() {
            return _handler;
        }

        @Override
        public AttributeDefinition getAttribute(String name) {
            return _attributes.get(name);
        }

        @Override
        public MethodDefinition getMethod(String name) {
            return _methods.get(name);
        }

        @Override
        public Iterable<String> getAttributeNames() {
            return _attributes.keySet();
        }

        @Override
        public Iterable<String> getMethodNames() {
            return _methods.keySet();
        }

        @Override
        public Set<String> getFacetNames() {
            return _facets;
        }

        @Override
        public Iterable<EventDefinition> getEvents() {
            return _methods.values().stream().filter(method -> ((Method) method).getEventName() != null)
                           .map(method -> (EventDefinition) method).collect(Collectors.toList());
        }

        @Override
        public AttributeDefinition getAttributeToValidate() {
            return _attributes.values().stream().filter(AttributeDefinition::isValidationSupported).findFirst()
                              .orElse(null);
        }

        @Override
        public ActionDefinition getActionDefinition() {
            return _action;
        }
    }

    /**
     * A value attribute; evaluated, EL supported and serialized.
     */
    static class Attribute implements AttributeDefinition {
        private final String _name;
        private final boolean _validationSupported;

        Attribute(String name, boolean validationSupported) {
            _name = name;
            _validationSupported = validationSupported;
        }

        @Override
        public String getAttributeName() {
            return _name;
        }

        @Override
        public boolean isEvaluated() {
            return true;
        }

        @Override
        public boolean isElSupported() {
            return true;
        }

        @Override
        public boolean isValidationSupported() {
            return _validationSupported;
        }

        @Override
        public boolean shouldSerialize() {
            return true;
        }
    }

    /**
     * A collection attribute whose children are stamped, with no stamped facets.
     */
    static class CollectionAttribute extends Attribute implements CollectionDefinition {
        private final String _elAttribute;
        private final String _limitAttribute;
        private final String _initialLimitAttribute;

        CollectionAttribute(String name, String elAttribute, String limitAttribute, String initialLimitAttribute) {
            super(name, false);
            _elAttribute = elAttribute;
            _limitAttribute = limitAttribute;
            _initialLimitAttribute = initialLimitAttribute;
        }

        @Override
        public String getElAttribute() {
            return _elAttribute;
        }

        @Override
        public boolean hasStampedChildren() {
            return true;
        }

        @Override
        public Set<String> getStampedFacets() {
            return Collections.emptySet();
        }

        @Override
        public String getStartAtAttribute() {
            return null;
        }

        @Override
        public String getLimitAttribute() {
            return _limitAttribute;
        }

        @Override
        public String getInitialLimitAttribute() {
            return _initialLimitAttribute;
        }
    }

    /**
     * A method attribute: an action, or a listener bound to the event it names.
     */
    static class Method implements ActionDefinition, EventDefinition {
        private final String _name;
        private final Class<?> _returnType;
        private final String _eventName;
        private final Class<?>[] _parameterTypes;

        Method(String name, Class<?> returnType, String eventName, Class<?>... parameterTypes) {
            _name = name;
            _returnType = returnType;
            _eventName = eventName;
            _parameterTypes = parameterTypes;
        }

        @Override
        public String getAttributeName() {
            return _name;
        }

        @Override
        public Class<?> getReturnType() {
            return _returnType;
        }

        @Override
        public Class<?>[] getParameterTypes() {
            return _parameterTypes;
        }

        @Override
        public String getEventName() {
            return _eventName;
        }
    }
}
