/*
 * Holds a static level that is set to 1 at class load; init has an empty body.
 */
package net.talveren.android.pf.greeapp57201a;

final class GlobalFlags
{
  public static int level;

  static
  {
    level = 1;
  }

  static void init()
  {
  }

}
