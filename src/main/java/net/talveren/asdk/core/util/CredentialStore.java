package net.talveren.asdk.core.util;

/**
 * The application's OAuth consumer credentials from the settings consumerKey and consumerSecret.
 */
public final class CredentialStore {
  /**
   * {consumerKey, consumerSecret}, or null while either is missing.
   */
  public static String[] getCredentials() {
    String key = AppConfig.get("consumerKey");
    String secret = AppConfig.get("consumerSecret");
    // Both settings must be present, or neither is returned.
    return key == null || secret == null ? null : new String[] {key, secret};
  }
}
