// Stand-in for the container's binding of a collection model to its iterator.
package oracle.adfmf.bindings.dbf;

import oracle.adfmf.bindings.iterator.BasicIterator;

public class AmxTreeBinding {

    private final AmxCollectionModel _model;
    private final BasicIterator _iterator;

    public AmxTreeBinding(AmxCollectionModel model, BasicIterator iterator) {
        _model = model;
        _iterator = iterator;
    }

    public BasicIterator getIterator() {
        return _iterator;
    }

    public AmxCollectionModel getCollectionModel() {
        return _model;
    }
}
