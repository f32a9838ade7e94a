package net.talveren.asdk.core.request;

/**
 * Helper class of network requests.
 */
public final class DefaultRequestHelper extends RequestHelper {

}
