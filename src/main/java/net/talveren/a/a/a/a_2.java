package net.talveren.a.a.a;

import oauth.signpost.OAuthConsumer;

/**
 * The token an OAuth consumer holds now, with the verifier that authorized it: a() the token, b()
 * its secret, e() the verifier.
 */
public final class a_2 {
  private final OAuthConsumer consumer;
  private final String verifier;

  public a_2(OAuthConsumer consumer, String verifier) {
    this.consumer = consumer;
    this.verifier = verifier;
  }

  public String a() {
    return consumer.getToken();
  }

  public String b() {
    return consumer.getTokenSecret();
  }

  public String e() {
    return verifier;
  }
}
