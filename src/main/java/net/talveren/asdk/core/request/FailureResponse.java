package net.talveren.asdk.core.request;

import net.talveren.asdk.core.Logger;

/**
 * The error body of a failed 3-legged request: {"code": ..., "message": ...}.
 */
public final class FailureResponse {
  /**
   * Either field stays null when the body lacks it, and is then logged as "null".
   */
  public String code;
  public String message;

  public final void handleError() {
    Logger.warn("FailureResponse", "request failed, code " + code + ": " + message);
  }
}
