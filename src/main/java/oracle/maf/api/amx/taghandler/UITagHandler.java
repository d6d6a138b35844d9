package oracle.maf.api.amx.taghandler;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.el.MethodExpression;
import javax.el.MethodNotFoundException;
import javax.el.ValueExpression;

import oracle.adfmf.amx.event.AMXEvent;
import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.EmbeddedFeatureContext;
import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.model.MafElContext;
import oracle.adfmf.java.beans.ProviderChangeEvent;
import oracle.adfmf.util.Utility;
import oracle.maf.api.amx.Node;
import oracle.maf.api.amx.metadata.ActionDefinition;
import oracle.maf.api.amx.metadata.EventDefinition;
import oracle.maf.api.amx.metadata.TagDefinition;

/**
 * An AMXTagHandler for UI components. This handler reacts to changes of the
 * rendered attribute and dispatches AMX events to the component.
 */
public class UITagHandler
  extends AbstractTagHandler
{
  @Override
  protected void initializeAttributes(Node node)
  {
    // The base attributes are initialized before the subclass hook runs.
    super.initializeAttributes(node);

    // Allow subclasses to initialize attributes that were not in the metadata.
    initializeAttributes(node, false);

    TagDefinition tagDefinition = getTagDefinition(node.getTag());
    for (String attrName : tagDefinition.getAttributeNames())
    {
      if (tagDefinition.getAttribute(attrName).isValidationSupported())
      {
        ValueExpression attrExpression = node.getAttributeExpression(attrName);
        // Only attributes bound to an expression are registered; literal or absent values are
        // skipped.
        if (attrExpression != null)
        {
          // Registers the expression string in the validation scope's unset list.
          EmbeddedFeatureContext.getInstance().getValidationScope()
                                .addToUnsetList(attrExpression.getExpressionString());
        }
      }
    }
  }

  /**
   * Provides a hook for subclasses to initialize attributes. The parameter
   * isCreateChildren is true if the attributes are being set on an existing
   * node because of an update to the rendered attribute.
   * @param node    The node whose attributes are being initialized.
   * @param isCreateChildren True if the attributes are being set on an existing
   *                node.
   */
  protected void initializeAttributes(Node node, boolean isCreateChildren)
  {
  }

  @Override
  public void attributesAffected(Node node,
                                 Map<String, Object> attrNameToValueMap,
                                 List<ProviderChangeEvent> providerList)
  {
    if (hasAttributeChanged(node, "rendered", attrNameToValueMap))
    {
      TagDefinition tagDefinition = getTagDefinition(node.getTag());
      Set<String> attrToInitialize = new HashSet<String>();

      MafElContext elContext =
        EmbeddedFeatureContextManager.getInstance().getMafELContext();

      // The rendered attribute is re-evaluated first so that isRendered below reflects the new
      // value.
      node.initializeAttribute(elContext, "rendered");

      // Collect all metadata attributes except the id and rendered attributes.
      for (String attrName : tagDefinition.getAttributeNames())
      {
        // id is never re-evaluated or removed, and rendered was already initialized above.
        if (!attrName.equals("id") && !attrName.equals("rendered"))
        {
          attrToInitialize.add(attrName);
        }
      }

      if (node.isRendered())
      {
        // If we're becoming visible, initialize the collected attributes.
        node.initializeAttributes(elContext, attrToInitialize);
        // Allow subclasses to initialize attributes that were not in the
        // metadata.
        initializeAttributes(node, true);
        // Children are created only after the attributes they may depend on are initialized.
        createChildren(node);
      }
      else
      {
        //If we're becoming hidden, remove the collected attribute values.
        for (String attrName : attrToInitialize)
        {
          // Values are dropped while hidden and re-evaluated from their expressions when the node
          // becomes visible again.
          node.removeAttributeValue(attrName);
        }
        //Remove the children while the node is hidden.
        node.removeAllChildren();
        // Allow subclasses to initialize attributes that were not in the metadata.
        initializeAttributes(node, true);
      }
    }
    else
    {
      // Changes that do not touch rendered go to the default handling.
      super.attributesAffected(node, attrNameToValueMap, providerList);
    }
  }

  /**
   * Returns true; attributesAffected on this object handles changes to the
   * rendered attribute.
   */
  @Override
  public boolean isRenderedAttributeSupported(Node node)
  {
    // Tells the caller that changes to rendered are handled by attributesAffected here.
    return true;
  }

  /**
   * The default implementation of the handleAmxEvent method for UITagHandlers.
   * This method will update the attribute value in the Node, set the value of
   * the attribute's EL expression if it is not read-only, pass the event to
   * the children, invoke the listener attr if the eventName matches the
   * EventDefinition name and the event is compatible with the parameter in
   * the EventDefinition, and finally invoke the action for action events.
   * @param node The node.
   * @param attributeName The name of the attribute to update, can be <code>null</code>.
   * @param value The value.
   * @param eventName The eventName.
   * @param amxEvent The AMXEvent.
   * @return Outcome if any.
   */
  @Override
  public String handleAmxEvent(Node node,
                               String attributeName,
                               final Object value,
                               String eventName,
                               AMXEvent amxEvent)
  {
    TagDefinition tagDefinition = getTagDefinition(node.getTag());
    final MafElContext elContext =
      EmbeddedFeatureContextManager.getInstance().getMafELContext();
    // If an attribute was passed, set the value in the ui node and in the
    // attribute's EL expression if necessary
    if (attributeName != null)
    {
      ValueExpression expression =
        node.getAttributeExpression(attributeName);

      // Set node value.
      node.setAttribute(attributeName, value);

      // Update the attribute expression.
      if (expression != null)
      {
        // A read-only expression is never written; in that case only the node's own attribute
        // value changes.
        if(!expression.isReadOnly(elContext))
          {
          node.setAttribute(attributeName, value);
          expression.setValue(elContext, value);
        }
      }
    }

    // Give all children the event first.
    // Children receive the event before this node's listener or action runs, through the overload
    // without an attribute name, so they never update attributes here.
    node.getChildren(null).forEach(child -> child.getTagHandler().handleAmxEvent(child, eventName, amxEvent));

    // Invoke the listener tag if the EventDefinition has the matching eventName.
    for (EventDefinition eventDefinition : tagDefinition.getEvents())
    {
      // eventName must not be null. Every event definition with a matching name invokes its
      // listener.
      if (eventName.equals(eventDefinition.getEventName()))
      {
        _invokeListenerMethod(elContext, node, eventDefinition, amxEvent);
      }
    }

    // If this is an action event, return the outcome of the action attribute.
    if (amxEvent instanceof ActionEvent && "action".equals(eventName))
    {
      ActionDefinition actionDefinition = tagDefinition.getActionDefinition();
      if (actionDefinition != null)
      {
        MethodExpression methodExpression =
          node.getMethodExpression(actionDefinition.getAttributeName());
        if (methodExpression != null)
        {
          // An action method that returns nothing (void, or null) gives no outcome.
          return Objects.toString(methodExpression.invoke(elContext,
                                                          new Object[0]), null);
        }
      }
    }

    // No outcome unless this was an action event named "action" with an action method.
    return null;
  }

  /**
   * Invokes a listener only when its event definition declares exactly one parameter type and the
   * event is an instance of it; otherwise the listener is silently skipped.
   */
  private void _invokeListenerMethod(final MafElContext elContext,
                                     Node node,
                                     EventDefinition eventDef,
                                     AMXEvent event)
  {
    MethodExpression methodExpression =
      node.getMethodExpression(eventDef.getAttributeName());
    // If the method expression exists, check if the parameters are compatible and invoke it
    if (methodExpression != null)
    {
      // The listener must take a single parameter that the event is an instance of.
      Class[] amxEventParams = eventDef.getParameterTypes();
      if (amxEventParams.length == 1 && amxEventParams[0].isInstance(event))
      {
        try
        {
          methodExpression.invoke(elContext, new Object[] { event });
        }
        catch (MethodNotFoundException e)
        {
          // Retry the listener without parameters.
          String listenerExpr = methodExpression.getExpressionString();
          if (!Utility.isEmpty(listenerExpr))
          {
            MethodExpression listenerMethodExpression =
              node.createMethodExpression(elContext, listenerExpr, null, new Class[0]);
            try
            {
              listenerMethodExpression.invoke(elContext, new Object[0]);
            }
            catch (MethodNotFoundException e1)
            {
              //Neither signature exists, rethrow the original exception
              throw e;
            }
          }
          else
          {
            // An empty expression string cannot be retried, so the original exception propagates.
            throw e;
          }
        }
      }
    }
  }
}
