package oracle.maf.api.amx;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.el.ExpressionFactory;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.model.MafElContext;
import oracle.adfmf.java.beans.ProviderChangeEvent;
import oracle.adfmf.util.Utility;
import stub.runtime.StubTag;

/**
 * Plays the runtime in tests: builds pages, defines EL variables and applies data changes.
 */
public final class Pages {

    public static final MafElContext EL = EmbeddedFeatureContextManager.getInstance().getMafELContext();

    /**
     * The counter is static, so feature ids keep rising across tests in the same JVM.
     */
    private static int _features;

    private Pages() { }

    public static void define(String name, Object value) {
        EL.getVariableMapper().setVariable(name, ExpressionFactory.newInstance().createValueExpression(value, Object.class));
    }

    /**
     * Builds the page of src/test/resources/pages in a new feature, which becomes current.
     */
    public static Node build(String page) {
        // The pre-increment gives "feature1" first. Each build gets a fresh view, so ids from
        // earlier builds never clash.
        String featureId = "feature" + ++_features;
        AdfmfJavaUtilities.setFeatureId(featureId);
        try (InputStream in = Pages.class.getResourceAsStream("/pages/" + page)) {
            return NodeFactory.getInstance().createNode(null, null, StubTag.parse(in), null, featureId, null);
        } catch (IOException e) {
            // This lets callers use build without declaring IOException.
            throw new UncheckedIOException(e);
        }
    }

    public static Node node(Node root, String id) {
        // Only nodes of the view of the root's feature are found.
        return UtilityFactory.getInstance().getView(root.getFeatureId()).getNodeById(id);
    }

    /**
     * As the runtime does: re-evaluates the changed attributes, then tells the handler with their
     * previous values and the row events.
     */
    public static void change(Node node, List<String> names, ProviderChangeEvent... events) {
        Map<String, Object> previous = new HashMap<String, Object>();
        for (String name : names) {
            // The previous value must be read before initializeAttribute replaces it.
            previous.put(name, node.getAttribute(name));
            node.initializeAttribute(EL, name);
        }
        // With no names, only the row events reach the handler.
        node.getTagHandler().attributesAffected(node, previous, Arrays.asList(events));
    }

    /**
     * Runs the task and returns the messages it logged to the AMX logger.
     */
    public static List<LogRecord> log(Runnable task) {
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Utility.AMXLogger.addHandler(handler);
        try {
            task.run();
        } finally {
            // Removed in finally, so later tests never collect into this list.
            Utility.AMXLogger.removeHandler(handler);
        }
        return records;
    }
}
