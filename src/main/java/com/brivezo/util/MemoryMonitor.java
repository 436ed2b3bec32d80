/*
 * Logs the JVM heap ceiling, the heap currently reserved and the part of it in use, each converted
 * from bytes to megabytes with two decimals.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

import java.text.DecimalFormat;

public final class MemoryMonitor {

    private static final DecimalFormat megabyteFormat = new DecimalFormat("0.00");
    
    public static void logMemory() {
        Runtime rt = Runtime.getRuntime();
        
        String maxMemory = megabyteFormat.format(rt.maxMemory() / (1024.0 * 1024));
        long totalMemory = rt.totalMemory();;
        // In-use heap is reserved minus free. For example, 16777216 total and 4194304 free gives
        // 12582912 bytes, logged as 12.00.
        long allocatedMemory = totalMemory - rt.freeMemory();
        String totalMemoryFormat = megabyteFormat.format(totalMemory / (1024.0 * 1024));
        String allocatedMemoryFormat = megabyteFormat.format(allocatedMemory / (1024.0 * 1024));
        
        Log.d("util.MemoryMonitor", "max: " + maxMemory + ", total: " + totalMemoryFormat + ", allocated: " +
        		allocatedMemoryFormat);
        
    }
}
