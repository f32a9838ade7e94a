/*
 * Holds InputStreams by id in memory and evicts the least recently accessed entries once an
 * estimated total size exceeds a quarter of the maximum heap. put keeps a running size,
 * subtracting a replaced entry's old size first, and trims from the oldest end. get and contains
 * only read the map.
 */
package net.talveren.asdk.core.cache;

import android.util.Log;

import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache {
    
    /**
     * Access order is true, so iteration starts at the least recently read or written entry, which
     * eviction in put relies on.
     */
    private Map<String, InputStream> streams = Collections.synchronizedMap(new LinkedHashMap<String, InputStream>(10, 1.5f, true));
    private long size = 0;
    private long maxSize = 1000000;
    
    public MemoryCache() {

        maxSize = Runtime.getRuntime().maxMemory() / 4;
        Log.i("DrawableManager", "MemoryCache will use up to " + (maxSize / 1024.0 / 1024.0) + "MB");
    }
    
    private static long sizeOf(InputStream in) {
        if (in == null) {
            return 0;
        }
        // The weight is twice the length of the stream's toString text, not of its content. A
        // 40-character string counts as 80.
        return in.toString().length() * 2;
    }
    
    public final InputStream get(String id) {

        InputStream in = null;
        try{
            if(!streams.containsKey(id)) {
                return null;
            }
            in = streams.get(id);
        } catch(NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
        return in;
    }
    
    public final boolean contains(String id) {
        return streams.containsKey(id);
    }

    public final void clear() {
        try{
            streams.clear();
            size = 0;
        } catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }
    
    public final void put(String id, InputStream stream) {

        try {
            if(streams.containsKey(id)) {
                size -= sizeOf(streams.get(id));
            }

            streams.put(id, stream);
            size += sizeOf(stream);
            Log.i("DrawableManager", "cache size=" + size + " length=" + streams.size());

            // Entries are removed from the least recently used end until the size is at or under
            // maxSize, which may include the entry just added.
            if(size > maxSize){
                Iterator<Map.Entry<String, InputStream>> iter = streams.entrySet().iterator();

                while(iter.hasNext()) {
                    Map.Entry<String, InputStream> entry = iter.next();
                    size -= sizeOf(entry.getValue());
                    iter.remove();

                    if(size <= maxSize) {
                        break;
                    }
                }
                Log.i("DrawableManager", "Clean cache. New size "+streams.size());
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
}
