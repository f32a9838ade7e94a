package net.talveren.oauth.client.exception;

/**
 * The SDK's error for a failed request or authorization step.
 */
public class GreeException extends Exception {
  public GreeException(String message) {
    // Message only, with no cause.
    super(message);
  }
}
