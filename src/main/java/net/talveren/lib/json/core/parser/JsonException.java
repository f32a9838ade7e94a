/*
 * Checked exception that carries a Gson parse failure as its cause.
 */
package net.talveren.lib.json.core.parser;

public final class JsonException extends Exception {
  public JsonException(Throwable cause) {
    super(cause);
  }
}
