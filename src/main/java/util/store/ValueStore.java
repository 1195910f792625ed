package util.store;

import java.util.Hashtable;

/**
 * This is the value store into which object references can be put and retrieve later. Has capability to
 * get all entries by using <code>getEntries</code>
 *
 */
public class ValueStore {

    private Hashtable entries = new Hashtable();

    /**
     * A null key or value throws NullPointerException, since entries is a Hashtable.
     */
    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    public Hashtable getEntries() {
        return entries;
    }
}
