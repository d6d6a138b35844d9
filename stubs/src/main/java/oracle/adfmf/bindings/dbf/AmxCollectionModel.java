// Stand-in for the container's collection model: ordered rows by key, loaded range by range.
package oracle.adfmf.bindings.dbf;

import java.util.Map;

import oracle.adfmf.bindings.iterator.BasicIterator;

public class AmxCollectionModel {

    private final Map<Object, Object> _rows;
    private final AmxTreeBinding _binding;

    /**
     * @param rows the rows by key, in order; the host may change them
     * @param rangeSize the number of keys loaded at a time
     */
    public AmxCollectionModel(Map<Object, Object> rows, int rangeSize) {
        _rows = rows;
        _binding = new AmxTreeBinding(this, new BasicIterator(rows, rangeSize));
    }

    public AmxTreeBinding getAmxTreeBinding() {
        return _binding;
    }

    /**
     * @return the rows by key
     */
    public Map<Object, Object> getProviders() {
        return _rows;
    }

    /**
     * @return true while some rows are not loaded yet
     */
    public boolean getHasMoreKeys() {
        return _binding.getIterator().getKeys().length < _rows.size();
    }
}
