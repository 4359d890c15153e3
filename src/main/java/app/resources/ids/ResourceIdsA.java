/*
 * Exposes one int resource identifier as a compile-time constant.
 */
package app.resources.ids;

public final class ResourceIdsA {
  public final static int resourceId =
      2130903400;
}
