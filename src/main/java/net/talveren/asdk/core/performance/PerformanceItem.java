/*
 * Collects timed checkpoints for one measurement of a category and turns them into CSV lines.
 * recordItem runs on the caller's thread and queues a record holding the label's key index, the
 * current time and the network type. formatLine is called from the handler thread and takes one
 * record per call, so pendingCount bounds how many calls make sense.
 */
package net.talveren.asdk.core.performance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.talveren.asdk.core.Logger;

/**
 * <p>パフォーマンス計測履歴管理クラス</p>
 * 
 **/
public final class PerformanceItem {

    /**
     * Stored by ordinal, so the log shows 0 for none, 1 for mobile and 2 for wifi.
     */
    enum NetworkType {
        NONE, MOBILE, WIFI;
    }

    /**
     * <p>計測履歴情報クラス</p>
     * 
     */
    private final class ItemRecord {
        private int index;
        private long timestamp;
        private int type;
        
        public ItemRecord(int arg, int type) {
            this.index = arg;
            this.timestamp = System.currentTimeMillis();
            this.type = type;
        }
        
        public final int getIndex() {
            return index;
        }

        public final long getTimestamp() {
            return timestamp;
        }
        
        public final int getType(){
        	return type;
        }
    }

    private final BlockingQueue<ItemRecord> pendingItems = new LinkedBlockingQueue<ItemRecord>();

    private Context context = null;
    private EventTypes.Category category = null;
    /**
     * Per-category sequence number from PerformanceManager, written as the third column of each
     * line.
     */
    private int index = -1;

    public PerformanceItem(Context context, EventTypes.Category category, int index) {
        this.context = context;
        this.category = category;
        this.index = index;
    }

    /**
     * take blocks while the queue is empty, which is why callers check pendingCount first; if the
     * wait fails, null is returned.
     */
    private synchronized ItemRecord takeItem() {
        ItemRecord tmp = null;
        try {
            tmp = pendingItems.take();
        } catch (Exception e) {
        }
        return tmp;
    }

    public final void start() {
        category.start();
    }

    public final void startWithId(int id) {
        category.startWithId(id);
    }

    /**
     * @param label
     *            - to record the item with the label in the category
     */
    public final synchronized void recordItem(String label) {
        ConnectivityManager connManager = (ConnectivityManager) context
        		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo             info        = connManager.getActiveNetworkInfo();
		
		// Type names are compared ignoring case; any other active network type is logged as NONE.
		int networkType = NetworkType.NONE.ordinal();
		if(info != null){
			if(info.getTypeName().compareToIgnoreCase("wifi") == 0){
				networkType = NetworkType.WIFI.ordinal(); 
			}else if(info.getTypeName().compareToIgnoreCase("mobile") == 0){
				networkType = NetworkType.MOBILE.ordinal();
			}
		}
    	
        // Labels unknown to the category are dropped after the network lookup, so no record is
        // queued for them.
        if (!category.containsKey(label)) {
            Logger.debug("PerformanceData", "Not found map key:" + label);
            return;
        }

        ItemRecord ai = new ItemRecord(category.getKeyIndex(label), networkType);
        pendingItems.add(ai);
    }

    public final int pendingCount() {
        return pendingItems.size();
    }

    /**
     * Builds "categoryId,keyIndex,itemIndex,timestamp,networkType\n"; the newline is where
     * PerformanceHandler inserts its heap column.
     */
    protected final String formatLine() {
        ItemRecord tmp = takeItem();
        if (tmp == null) {
            Logger.error("PerformanceItem", "tmp item is null.");
            return null;
        }

        StringBuilder buf = new StringBuilder();
        buf.append(category.getId());
        buf.append(',');
        buf.append(tmp.getIndex());
        buf.append(',');
        buf.append(index);
        buf.append(',');
        buf.append(Long.toString(tmp.getTimestamp()));
        buf.append(',');
        buf.append(tmp.getType());
        buf.append('\n');
        return buf.toString();
    }
}
