import java.util.Hashtable;

/** A plain key/value cache (DataPack's stream cache, GameCanvas's image cache). */
public final class ByteCache {
    private Hashtable table;

    public ByteCache(int capacity) {
        table = new Hashtable(capacity > 0 ? capacity : 1);
    }

    /** The value stored under key, or null when there is none. */
    public final Object get(String key) {
        if (key == null) {
            return null;
        }
        return table.get(key);
    }

    public final void put(Object value, String key) {
        if (value == null || key == null) {
            return;
        }
        table.put(key, value);
    }

    public final void clear() {
        table.clear();
    }
}
