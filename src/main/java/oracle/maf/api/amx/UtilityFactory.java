package oracle.maf.api.amx;

import java.util.ServiceLoader;

import oracle.adfmf.framework.exception.AdfException;
import oracle.maf.api.amx.metadata.TagLibraryFactory;

/**
 * Factory for accessing utility classes, which are configurable through Java SE Service Loader mechanism.
 * <p>
 * Each AMX implementation should register a class extending this factory.
 *
 * @see Node
 */
public abstract class UtilityFactory {

    private static final UtilityFactory _INSTANCE;

    static {
        // The first non-null provider found by ServiceLoader wins and others are ignored. With
        // several registered, the pick follows classpath order.
        ServiceLoader<UtilityFactory> loader = ServiceLoader.load(UtilityFactory.class);
        UtilityFactory utilityFactory = null;
        for (UtilityFactory factory : loader) {
            if (factory != null) {
                utilityFactory = factory;
                break;
            }
        }
        
        // Throwing from the static initializer makes class initialization fail with
        // ExceptionInInitializerError. Any later use of UtilityFactory then fails with
        // NoClassDefFoundError.
        if (utilityFactory == null) {
            throw new AdfException("ERROR", "oracle.adfmf.resource.AMXErrorBundle", "ADF-MF-15029",
                                   new Object[] {});
        }
        _INSTANCE = utilityFactory;
    }

    /**
     * Never null once the class has initialized.
     */
    public static UtilityFactory getInstance() {
        return _INSTANCE;
    }

    /**
     * Obtains view object for given id.
     * @param id view object id to get.
     * @return view for the given id.
     */
    public abstract View getView(String id);

    public abstract NodeFactory getNodeFactory();

    public abstract TagLibraryFactory getTagLibraryFactory();

    /**
     * Gets executor of given kind.
     * @param kind kind of task executor to get.
     * @return task executor
     */
    public abstract TaskExecutor getTaskExecutor(String kind);

}
