package net.talveren.asdk.api;

import net.talveren.asdk.core.Core;

/**
 * The application's resources as the SDK reads them.
 */
public final class GreeResources {
  /**
   * Needs Core initialized. An unknown id throws.
   */
  public static String getString(int id) {
    return Core.getInstance().getContext().getString(id);
  }
}
