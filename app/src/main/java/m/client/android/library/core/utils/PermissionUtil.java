/*
 * Maps a class name to the Android runtime permissions it needs by matching substrings of the
 * upper-cased name. checkPermissions then asks the system only for the permissions the activity
 * does not yet hold, or calls the listener's permissionGranted at once when none are missing.
 * verifyPermissions tests a grant-result array, such as the one the system delivers for a request.
 * The class keeps no state.
 */
package m.client.android.library.core.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.IRequestPermissionsListener;

/**
 * 권한 요청 관련 유틸리티
 *
 */

public class PermissionUtil
{
    public static final int REQUEST_PERMISSION_STATE = 999;
    public static final int RESULT_OPEN_SETTING = 0, RESULT_CLOSE = 1, RESULT_END = 2, RESULT_ERROR = 3;

    /**
     * 권한 요청 결과가 모두 허용되었는지 확인한다.
     */
    public static boolean verifyPermissions(int[] grantResults)
    {
        // An empty array counts as not granted rather than as all granted.
        if (grantResults.length < 1)
        {
            return false;
        }

        // Verify that each permission has been granted, otherwise return false.
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(AbstractActivity activity, String[] arrNecessaryPermissions, int requestCode, IRequestPermissionsListener callback)
    {
        // Only permissions the activity lacks are collected, so held ones are never requested
        // again; duplicates in the input are not removed and would be requested twice.
        final List<String> arrNeedPermissions = new ArrayList<>();

        for (String permission : arrNecessaryPermissions)
        {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                arrNeedPermissions.add(permission);
            }
        }

        // The callback is called only when nothing is missing, so it must be non-null in that
        // case; it is not touched when a request is made.
        if (arrNeedPermissions.size() > 0)
        {
            // The request is asynchronous and its result does not come back through this method;
            // requestCode lets the activity match the later result to this request.
            ActivityCompat.requestPermissions(activity, arrNeedPermissions.toArray(new String[arrNeedPermissions.size()]), requestCode);
        }
        else
        {
            // 권한이 부여되었다면 콜백을 호출하여 지속적인 처리를 진행.
            callback.permissionGranted();
        }

        // 권한체크 무조건 true리턴
        return true;

    }

    public static String[] getNecessaryPermissions(String strClassName)
    {
        String[] arrNecessaryPermissions = null;
        // Upper-casing makes every test case-insensitive, e.g. "com.x.media.Camera" becomes
        // "COM.X.MEDIA.CAMERA"; a null name throws here.
        strClassName = strClassName.toUpperCase();

        // SPEECH
        if (strClassName.contains("3RD") && (strClassName.contains("SPEECH") || strClassName.contains("STT")))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.RECORD_AUDIO
                    };
        }
        // MEDIA RECORDER
        else if (strClassName.contains("MEDIA") && (strClassName.contains("RECORD") || strClassName.contains("AUDIO")))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        }
        // CAMERA
        else if (strClassName.contains("MEDIA") && (strClassName.contains("CAMERA") || strClassName.contains("PHOTO") || strClassName.contains("MOVIE")))
        {
            // Branches are tested in order and the first match wins, so a name holding both MEDIA
            // and CAMERA gets camera access rather than only the storage pair from the plain MEDIA
            // branch.
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        }
        // MEDIA
        else if (strClassName.contains("MEDIA"))
        {
            // Reached only when MEDIA is present without RECORD, AUDIO, CAMERA, PHOTO or MOVIE,
            // e.g. "MEDIA.GALLERY".
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        }
        // FILE / DB / ZIP
        else if (strClassName.contains("DB") || strClassName.contains("ZIP") || strClassName.contains("FILE"))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        }
        // QR / WNCONTROLFLASH
        else if (strClassName.contains("QR") || strClassName.contains("WNCONTROLFLASH"))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.CAMERA
                    };
        }
        // LOCATION
        else if (strClassName.contains("LOCATION"))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    };
        }
        // rootpki
        else if (strClassName.contains("PKI.RAON"))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        }
        // xecure
        else if (strClassName.contains("XECUREPASS") || strClassName.contains("HANCOM"))
        {
            // Tested before the fingerprint branch, so a name matching both also gets
            // WRITE_EXTERNAL_STORAGE.
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT
                    };
        }
        else if (strClassName.contains("FINGERPRINT.BASIC") || strClassName.contains("FINGERPRINT"))
        {
            arrNecessaryPermissions = new String[]
                    {
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_FINGERPRINT
                    };
        }
        // Null when no branch matches, e.g. for "NETWORK.HTTP"; passing that null to
        // checkPermissions would throw in its loop, so callers must check for it first.
        return arrNecessaryPermissions;
    }

}
