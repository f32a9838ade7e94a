/*
 * Declares an empty final class with no fields or methods.
 */
package net.talveren.asdk.core.request;

public final class RequestDefaults {}
