/*
 * Turns JSON text into an instance of a given class with an injected Gson, and rethrows Gson's
 * parse failures as the checked JsonException.
 */
package net.talveren.lib.json.core.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.talveren.asdk.core.container.Inject;

/**
 * Binds JSON text to classes with Gson.
 */
public final class JsonParser {
  private final Gson gson;

  @Inject
  public JsonParser(Gson gson) {
    this.gson = gson;
  }

  public <T> T fromJson(String json, Class<T> type) throws JsonException {
    try {
      // Only JsonParseException and its subclasses are wrapped. Any other runtime exception passes
      // through unchanged.
      return gson.fromJson(json, type);
    } catch (JsonParseException e) {
      throw new JsonException(e);
    }
  }
}
