package cn.cc.aop.permission;

/**
 * The runtime permissions to ask for together, with the texts shown around the request.
 */
public class PermissionItem {

    final String[] permissions;

    /**
     * Shown before asking again a permission the user refused once.
     */
    String rationalMessage;

    /**
     * Shown after a refusal with "don't ask again", offering the app's settings page.
     */
    String deniedMessage;

    public PermissionItem(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public PermissionItem rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }
}
