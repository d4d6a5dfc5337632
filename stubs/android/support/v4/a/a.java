package android.support.v4.a;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's permission check (ContextCompat under its shrunk name).
 */
public class a {

    /**
     * PackageManager.PERMISSION_GRANTED (0) when this process holds the permission.
     */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
