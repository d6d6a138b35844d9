// Stand-in for the container's wrapper of a Java bean.
package oracle.adfmf.dc.bean;

public class ConcreteJavaBeanObjectBase {

    private final Object _instance;

    public ConcreteJavaBeanObjectBase(Object instance) {
        _instance = instance;
    }

    public Object getInstance() {
        return _instance;
    }
}
