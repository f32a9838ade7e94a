/*
 * Supplies the storage size and age limits by reading the shared settings on every call, so a
 * changed setting applies at the next read.
 */
package net.talveren.asdk.core.logging;

final class StorageLimits implements LogStorage.Limits {
    
    @Override
    public final int getMaximumStorageSize() {
        return LoggerFacade.LoggerManager.settings.getInt("maximumStorageSize");
    }

    @Override
    public final int getMaximumStorageTime() {
        return LoggerFacade.LoggerManager.settings.getInt("maximumStorageTime");
    }
    
}
