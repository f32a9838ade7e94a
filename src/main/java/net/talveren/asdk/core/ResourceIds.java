package net.talveren.asdk.core;

import android.content.res.Resources;

/**
 * Helper class to look up the id of an Android resource by its name at runtime.
 */
public final class ResourceIds {
  /**
   * Never assigned here, so lookups always go through fallbackResources.
   */
  private static Resources resources = null ;
  /**
   * Resolved lazily from the Core context on first lookup and cached afterwards.
   */
  private static Resources fallbackResources = null;
  /**
   * Cached on first use; later calls reuse it even if the Core context changes.
   */
  private static String packageName = null;

  public final static int getStringId(String name) {
    return getResourceId(name, "string");
  }

  /**
   * Returns 0 when the name is not found, which Android treats as an invalid resource id.
   */
  private final static int getResourceId(String name, String type) {
    int resId = 0;

    if (null != resources) {
      resId = resources.getIdentifier(name, type, getPackageName());
    } else {
      if (null == fallbackResources) {
        // Requires Core to be initialized with a context before the first lookup, or this throws.
        fallbackResources = Core.getInstance().getContext().getResources();
      }
      // The lazy caching is unsynchronized; concurrent first calls may each fetch, but they store
      // equivalent values.
      resId = fallbackResources.getIdentifier(name, type, getPackageName());
    }
    return resId;
  }

  /**
   * Names are resolved against the application's own package, not this library's.
   */
  private final static String getPackageName() {
    if (null == packageName) {
      packageName = Core.getInstance().getContext().getPackageName();
    }
    return packageName;
  }

  /**
   * Returns the id used by Android for the drawable (image) with the
   * given name. If the drawable could not be found it returns 0.
   *
   * @param drawableName - the resource name as specified by the xml definition file.
   * @return The Android id value for drawable or 0 if could not be found.
   */
  public final static int getDrawableId(String drawableName) {
    return getResourceId(drawableName, "drawable");
  }

  /**
   * Returns the id used by Android for the view with the
   * given name. If the view could not be found it returns 0.
   *
   * @param viewName - the view name as specified by the xml definition file.
   * @return The Android id value for view or 0 if could not be found.
   */
  public final static int getViewId(String viewName) {
    return getResourceId(viewName, "id");
  }

  /**
   * Returns the id used by Android for the layout with the
   * given name. If the layout could not be found it returns 0.
   *
   * @param layoutName - the layout name as specified by the xml definition file.
   * @return The Android id value for layout or 0 if could not be found.
   */
  public final static int getLayoutId(String layoutName) {
    return getResourceId(layoutName, "layout");
  }

  /**
   * Returns the id used by Android for the menu with the
   * given name. If the menu could not be found it returns 0.
   *
   * @param menuName - the menu name as specified by the xml definition file.
   * @return The Android id value for menu or 0 if could not be found.
   */
  public final static int getMenuId(String menuName) {
    return getResourceId(menuName, "menu");
  }

  /**
   * Returns the id used by Android for the style with the
   * given name. If the style could not be found it returns 0.
   *
   * @param styleName - the style name as specified by the xml definition file.
   * @return The Android id value for style or 0 if could not be found.
   */
  public final static int getStyleId(String styleName) {
    return getResourceId(styleName, "style");
  }

  /**
   * Returns 0 if no integer resource has this name.
   */
  public static int getIntegerId(String resourceName) {
    return getResourceId(resourceName, "integer");
  }

  /**
   * Returns 0 if no anim resource has this name.
   */
  public static int getAnimId(String resourceName) {
    return getResourceId(resourceName, "anim");
  }

  /**
   * Returns 0 if no raw resource has this name.
   */
  public static int getRawId(String resourceName) {
    return getResourceId(resourceName, "raw");
  }

  /**
   * Returns the id used by Android for the color with the
   * given name. If the color could not be found it returns 0.
   *
   * @param colorName - the color name as specified by the xml definition file.
   * @return The Android id value for color or 0 if could not be found.
   */
  public static int getColorId(String colorName) {
    return getResourceId(colorName, "color");
  }

  /**
   * Returns the id used by Android for the array with the
   * given name. If the array could not be found it returns 0.
   *
   * @param arrayName - the array name as specified by the xml definition file.
   * @return The Android id value for array or 0 if could not be found.
   */
  public static int getArrayId(String arrayName) {
    return getResourceId(arrayName, "array");
  }
}
