// Stand-in for the container: one EL context shared by the whole feature.
package oracle.adfmf.framework;

import javax.el.ExpressionFactory;

import oracle.adfmf.framework.model.MafElContext;

public final class EmbeddedFeatureContextManager {

    private static final EmbeddedFeatureContextManager _INSTANCE = new EmbeddedFeatureContextManager();

    private final MafElContext _elContext = new MafElContext(ExpressionFactory.newInstance());

    private EmbeddedFeatureContextManager() { }

    public static EmbeddedFeatureContextManager getInstance() {
        return _INSTANCE;
    }

    public MafElContext getMafELContext() {
        return _elContext;
    }
}
