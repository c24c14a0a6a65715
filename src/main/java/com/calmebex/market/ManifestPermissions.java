package com.calmebex.market;

/**
 * Stores the values of <permission> elements.
 */
public final class ManifestPermissions {
  /**
   * <permission> elements from the <application>
   */
  public static final class GetuiPermission {
    /**
     * The permission name ends with the application ID.
     */
    public static final java.lang.String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.calmebex.market";
  }

}
