package net.talveren.oauth.client.exception;

/**
 * A GreeException that has already been shown to the user in a dialog.
 */
public class GreeDialogException extends GreeException {
  /**
   * A subclass, so catch it before GreeException to tell a shown error from one that is not.
   */
  public GreeDialogException(String message) {
    super(message);
  }
}
