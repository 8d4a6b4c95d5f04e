/*
 * Checks whether runtime permissions are granted to a context, for one permission or a whole set,
 * by comparing each ContextCompat result with PERMISSION_GRANTED.
 */
package norlatec.kaifu.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsManagement {
    public PermissionsManagement() {

    }

    /**
     * Returns false at the first permission not granted; if no permissions are passed, the loop
     * never runs and the result is true.
     */
    public static boolean isGrantAll(Context context,String... permission){
        for (String aPermission : permission) {
            if (ContextCompat.checkSelfPermission(context, aPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkSelfPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
