/*
 * Checks and requests Android runtime permission groups chosen by integer type constants.
 * SetPermmissionArray fills the static permissionArray for a type, and both CheckPermission and
 * requestPermission read that shared array. So the type must be set before a request, and calls
 * from different threads can overwrite each other's array. GetPermission chains these steps: it
 * checks the type and requests the group only when at least one permission is missing.
 */
package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

public class PermissionLib {

    /**
     * Type codes accepted by SetPermmissionArray; CAMERA_LOCATION combines the camera and location
     * groups in one request.
     */
    public static final int CAMERA_PERMISSION  = 1;
    public static final int LOCATION_PERMISSION  = 2;
    public static final int PHONE_PERMISSION  = 3;
    public static final int SMS_PERMISSION = 4;
    public static final int MICROPHONE_PERMISSION = 5;
    public static final int ACCOUNT_PERMISSION = 6;
    public static final int READ_CONTACTS = 7;
    public static final int WRITE_CONTACTS = 8;
    public static final int CAMERA_LOCATION = 9;

    public static boolean isPermissionRequesting = false;
    public static Context mContext;
    /**
     * Request code sent with every request, so the activity's onRequestPermissionsResult receives
     * 1000 for every type.
     */
    public static int sRequestCode = 1000;

    public static String[] permissionArray ;

    /**
     * The context is used only to pick the activity that shows the request; the check itself uses
     * the application instance.
     */
    public static void GetPermission(int PermissionType, Context context) {

        Log.d("GetPermission()", "PermissionType : " + PermissionType + " OS_Version : " + Build.VERSION.SDK_INT);

        mContext = ContextApplication.getInstance();

        if (!CheckPermission(PermissionType, null)) {
            SetPermmissionArray(PermissionType);
            requestPermission(context);
        }
    }

    /**
     * Below API 23 (M) permissions are granted at install, so the method returns true without
     * looking at the type. Otherwise every permission in the group must be granted; one denial
     * makes the result false, but the loop still logs the rest. Example: LOCATION with fine
     * granted and coarse denied returns false.
     */
    public static boolean CheckPermission(int PermissionType, Context context) {
        mContext = ContextApplication.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean isGranted = true;
        SetPermmissionArray(PermissionType);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for (String PermissionName : permissionArray) {
                int res = mContext.checkSelfPermission(PermissionName);
                Log.d("CheckPermission()", "PermissionType : " + PermissionType + " PermissionName : " + PermissionName + " isGranted : " + res);

                if (res != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
        }

        Log.d("CheckPermission()", "return : " + isGranted);

        return  isGranted;
    }

    /**
     * A type with no case leaves permissionArray as it was.
     */
    public static void SetPermmissionArray(int PermisstionType){
        switch (PermisstionType) {
            case CAMERA_PERMISSION:
                permissionArray = new String[]{Manifest.permission.CAMERA};
                break;

            case LOCATION_PERMISSION:
                permissionArray = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                break;

            case PHONE_PERMISSION:
                // The phone group depends on the running SDK, so on API 30 and above
                // READ_PHONE_NUMBERS is checked and requested instead of READ_PHONE_STATE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionArray = new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_NUMBERS
                    };
                } else {
                    permissionArray = new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE
                    };
                }
                break;

            case SMS_PERMISSION:
                permissionArray = new String[]{
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS};
                break;

            case MICROPHONE_PERMISSION:
                permissionArray = new String[]{
                        Manifest.permission.RECORD_AUDIO};
                break;

            case ACCOUNT_PERMISSION:
                permissionArray = new String[]{
                        Manifest.permission.GET_ACCOUNTS};
                break;
            // Both contacts types request read and write contacts.
            case WRITE_CONTACTS:
            case READ_CONTACTS:
                permissionArray = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS};
                break;

            case CAMERA_LOCATION:
                permissionArray = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
        }
    }

    /**
     * Returns true only when the current array is empty. Otherwise the request is asynchronous,
     * the grant arrives later in the activity's callback, and the method returns false. An
     * ImageViewActivity context shows the dialog itself; any other context is replaced by the
     * application's current activity context.
     */
    public static boolean requestPermission(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionArray.length <= 0) {
                isPermissionRequesting = false;
                return true;
            }

            if (!isPermissionRequesting) {
                if( context instanceof ImageViewActivity ){
                    ActivityCompat.requestPermissions((Activity) context, permissionArray, sRequestCode);
                }else{
                    ActivityCompat.requestPermissions((Activity) ContextApplication.getInstance().getActivityContext(), permissionArray, sRequestCode);
                }
                isPermissionRequesting = true;
            }
        }
        isPermissionRequesting = false;

        return false;
    }
}
