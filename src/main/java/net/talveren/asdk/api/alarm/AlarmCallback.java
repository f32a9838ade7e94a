/*
 * Empty callback interface with no methods, so implementers supply nothing.
 */
package net.talveren.asdk.api.alarm;

public interface AlarmCallback {
}
