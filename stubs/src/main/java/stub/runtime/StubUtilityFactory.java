// Stand-in for the runtime: the UtilityFactory registered for ServiceLoader.
package stub.runtime;

import java.util.HashMap;
import java.util.Map;

import oracle.maf.api.amx.NodeFactory;
import oracle.maf.api.amx.TaskExecutor;
import oracle.maf.api.amx.UtilityFactory;
import oracle.maf.api.amx.View;
import oracle.maf.api.amx.metadata.TagLibraryFactory;

/**
 * Shares one node factory and tag library factory, and lazily creates one view per id and one
 * executor per kind.
 */
public class StubUtilityFactory extends UtilityFactory {

    private final Map<String, View> _views = new HashMap<String, View>();
    private final NodeFactory _nodeFactory = new StubNodeFactory();
    private final TagLibraryFactory _tagLibraryFactory = new StubTagLibraryFactory();
    private final Map<String, TaskExecutor> _executors = new HashMap<String, TaskExecutor>();

    /**
     * One view per feature id.
     */
    @Override
    public synchronized View getView(String id) {
        return _views.computeIfAbsent(id, featureId -> new StubView());
    }

    @Override
    public NodeFactory getNodeFactory() {
        return _nodeFactory;
    }

    @Override
    public TagLibraryFactory getTagLibraryFactory() {
        return _tagLibraryFactory;
    }

    /**
     * One executor per kind.
     */
    @Override
    public synchronized TaskExecutor getTaskExecutor(String kind) {
        return _executors.computeIfAbsent(kind, name -> new StubTaskExecutor());
    }
}
