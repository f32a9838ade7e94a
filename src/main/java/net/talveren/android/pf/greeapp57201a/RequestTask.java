/*
 * Base type whose execute runs one server request and reports results.
 */
package net.talveren.android.pf.greeapp57201a;

abstract class RequestTask {
    
    abstract void execute();
    
}
