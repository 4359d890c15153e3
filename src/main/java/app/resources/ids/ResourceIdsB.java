/*
 * Exposes one int resource identifier as a compile-time constant.
 */
package app.resources.ids;

public final class ResourceIdsB {
  public final static int resourceId =
      2131099748;
}
