// Stand-in for the container's iterator: loads the keys of ordered rows one range at a time.
package oracle.adfmf.bindings.iterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BasicIterator {

    private final Map<Object, Object> _rows;
    private final int _rangeSize;
    private final Set<Object> _loaded = new HashSet<Object>();

    /**
     * Loads the first range.
     */
    public BasicIterator(Map<Object, Object> rows, int rangeSize) {
        _rows = rows;
        _rangeSize = rangeSize;
        nextSet();
    }

    /**
     * @return the keys loaded so far, in row order
     */
    public Object[] getKeys() {
        return _rows.keySet().stream().filter(_loaded::contains).toArray();
    }

    /**
     * Loads the next range of keys not loaded yet.
     * @return true if keys were loaded
     */
    public boolean nextSet() {
        return _load(_rows.keySet().stream().filter(key -> !_loaded.contains(key)));
    }

    /**
     * Loads the range that starts at the key, or after it.
     * @return true if keys were loaded
     */
    public boolean getSetAt(Object key, boolean inclusive) {
        return _load(_rows.keySet().stream().skip(getIndexFromKey(key) + (inclusive ? 0 : 1)));
    }

    public int getTotalRowCount() {
        return _rows.size();
    }

    /**
     * @return the position of the key among the rows, or -1
     */
    public int getIndexFromKey(Object key) {
        return new ArrayList<Object>(_rows.keySet()).indexOf(key);
    }

    private boolean _load(Stream<Object> keys) {
        List<Object> range = keys.limit(_rangeSize).collect(Collectors.toList());
        return _loaded.addAll(range);
    }
}
