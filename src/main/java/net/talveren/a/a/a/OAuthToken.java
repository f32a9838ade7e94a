package net.talveren.a.a.a;

import oauth.signpost.OAuthConsumer;

/**
 * The token an OAuth consumer holds now, with the verifier that authorized it.
 */
public final class OAuthToken {
  private final OAuthConsumer consumer;
  private final String verifier;

  public OAuthToken(OAuthConsumer consumer, String verifier) {
    this.consumer = consumer;
    this.verifier = verifier;
  }

  /**
   * Read from the consumer on each call, so it follows whatever token the consumer holds at that
   * moment.
   */
  public String getToken() {
    return consumer.getToken();
  }

  public String getTokenSecret() {
    return consumer.getTokenSecret();
  }

  public String getVerifier() {
    return verifier;
  }
}
