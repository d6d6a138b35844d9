// Stand-in for the container's generic data wrapper.
package oracle.adfmf.util;

public interface GenericType {
    /**
     * @return the object that provides this wrapper's data
     */
    Object getDataProvider();
}
