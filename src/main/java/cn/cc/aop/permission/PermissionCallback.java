package cn.cc.aop.permission;

/**
 * Result of a PermissionRequester request.
 */
public interface PermissionCallback {

    /**
     * Every permission of the item is granted (at once when they already were).
     */
    void permissionGranted();

    /**
     * At least one permission was refused, the rationale was declined, or there was no activity to
     * ask from.
     */
    void permissionDenied();
}
