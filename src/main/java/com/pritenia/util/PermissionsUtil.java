/*
 * Runs Android runtime permission requests for location and camera through one shared instance,
 * prompting with explanation dialogs and looping until the permissions are granted.
 * requestPermissions stores the activity, dialog type, permission list and callback in fields,
 * then either asks the system or, when all are already granted or the device is below Android 6.0,
 * calls isJurisdiction at once. The system answer arrives in onRequestPermissionsResult, which
 * re-runs the stored request on full grant, asks again when a denial still allows asking, and
 * otherwise offers the app settings screen. Returns from settings screens come through
 * onActivityResult, which repeats the matching request, and requestLocationPermissions first sends
 * the user to the GPS settings while that provider is off.
 */
package com.pritenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.pritenia.lable.CommonDialog;

public class PermissionsUtil implements PermissionsResult {

    /**
     * One eager instance holds the state of the request in progress, so a new request overwrites
     * the fields of any earlier one.
     */
    private static PermissionsUtil instance = new PermissionsUtil();

    public static PermissionsUtil getInstance() {
        return instance;
    }

    /**
     * The three request codes differ so the result handlers can tell which prompt or screen
     * returned.
     */
    private static final int SETTING_STATE_REQUEST = 102;

    private static final int PERMISSIONS_REQUEST = 100;

    private static final int GPS_SETTING_REQUEST = 104;//开启GPS权限

    private PermissionsCall mCall;

    public void requestPermissions(Activity activity, final DialogEnum dialogType,final String[] permissions,
                                   PermissionsCall call) {

        // Below Android 6.0 permissions are granted at install time, so the callback runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上

            //权限判断结果回调
            PermissionsResultUtil.getInstance().setPermissionsCall(this);

            // Stored before any prompt because the result handlers call this method again with
            // these fields.
            mCall = call;

            mActivity = activity;

            mDialogType = dialogType;

            mPermissions = permissions;

            if (!isHave()) {//没有所有权限

                // NONE skips the explanation dialog and goes straight to the system prompt;
                // cancelling the dialog only dismisses it, and the callback is then never called.
                if (mDialogType != DialogEnum.NONE) {
                    mRequestDialog = new CommonDialog(mActivity, mDialogType);
                    mRequestDialog.show(new CommonDialog.DialogListener() {
                        @Override
                        public void cancel() {
                            mRequestDialog.dismiss();
                        }

                        @Override
                        public void allow() {
                            mRequestDialog.dismiss();
                            ActivityCompat.requestPermissions(mActivity, permissions, PERMISSIONS_REQUEST);
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(mActivity, permissions, PERMISSIONS_REQUEST);
                }
            } else {
                // Reached directly or at the end of a grant loop; the callback runs only on this
                // path, never after a denial.
                if (call != null) {
                    call.isJurisdiction();
                }
            }

        } else {
            if (call != null) {
                call.isJurisdiction();
            }
        }
    }

    private Activity mActivity;

    //拒绝权限类型
    private DialogEnum mRefuseDialogType = DialogEnum.REFUSE;

    //第一次申请权限类型
    private DialogEnum mDialogType;

    private String[] mPermissions;

    //判断是否已经获取权限
    private boolean isHave() {
        // A null or empty permission list counts as fully granted.
        if (mPermissions != null && mPermissions.length > 0) {
            for (int i = 0; i < mPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(mActivity, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {//未授权
                    return false;
                }
            }
        }
        return true;
    }

    //判断权限是否禁止(checkSelfPermission 返回false时候才调用 总是禁止返回false，否则返回true)
    private boolean canAskAgain() {
        if (mPermissions != null && mPermissions.length > 0) {
            for (int i = 0; i < mPermissions.length; i++) {
                // True when any permission was denied but may still be asked; false when every one
                // is permanently refused, and also for a null or empty list.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermissions[i])) {//拒绝过但未禁止
                    return true;
                }
            }
        }
        return false;
    }

    //请求权限回调
    public interface PermissionsCall {
        void isJurisdiction();
    }

    /**
     * Any non-granted entry gives false; an empty array gives true, so the caller checks the
     * length first.
     */
    private boolean isAllGrant(int[] grantResults) {
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case PERMISSIONS_REQUEST:
                // An empty result array falls to the denial branch; a full grant re-runs the
                // request so isHave passes and the callback fires.
                if (grantResults.length > 0 && isAllGrant(grantResults)) {//所有权限返回成功
                    requestPermissions(mActivity, mDialogType, mPermissions, mCall);
                } else {
                    if (canAskAgain()) {//拒绝权限(没有勾选不在提示)
                        // Re-asks with the same dialog type, so a plain denial repeats the prompt
                        // until it is granted or permanently refused.
                        requestPermissions(mActivity, mDialogType, mPermissions, mCall);
                    } else {//禁止权限(勾选不在提示)
                        // REFUSE is a single shared enum constant, so the copied icon stays on it
                        // until the next refusal overwrites it.
                        mRefuseDialogType.icon = mDialogType.icon;
                        mRefuseDialog = new CommonDialog(mActivity, mRefuseDialogType);
                        mRefuseDialog.show(new CommonDialog.DialogListener() {
                            @Override
                            public void cancel() {
                                mRefuseDialog.dismiss();
                            }

                            @Override
                            public void allow() {
                                mRefuseDialog.dismiss();
                                // The settings screen returns through onActivityResult with
                                // SETTING_STATE_REQUEST, which re-checks the stored request.
                                goToAppSetting();
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    private CommonDialog mRequestDialog;

    private CommonDialog mRefuseDialog;

    public void requestLocationPermissions(final Activity activity, PermissionsCall call) {//定位权限申请
        // Only the GPS provider is checked here; other location providers are not considered.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);//获取定位服务
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//获取当前状态
        if(isGpsEnabled){
            //原生申请定位权限
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };
            // Phone state is requested with the two location permissions, so all three must be
            // granted before the callback runs.
            requestPermissions(activity,DialogEnum.LOCATION,permissions,call);
        }else{//没有开启gps
            // Saved, and registered for results, so onActivityResult can retry after the settings
            // screen returns.
            PermissionsResultUtil.getInstance().setPermissionsCall(this);

            mCall = call;

            mActivity = activity;

            final CommonDialog gpsDialog = new CommonDialog(activity, DialogEnum.GPS);
            gpsDialog.show(new CommonDialog.DialogListener() {
                @Override
                public void cancel() {
                    gpsDialog.dismiss();
                }

                @Override
                public void allow() {
                    gpsDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result comes back with GPS_SETTING_REQUEST, which re-runs this whole
                    // check.
                    activity.startActivityForResult(intent, GPS_SETTING_REQUEST);
                }
            });
        }
    }

    /**
     * Follows the same request flow, asking for camera and external storage read access with the
     * camera dialog.
     */
    public void requestCameraPermissions(Activity activity, PermissionsCall call) {//相机权限
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        requestPermissions(activity, DialogEnum.CAMERA, permissions, call);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-runs with the stored fields; if anything is still missing, the request dialogs start
        // over.
        if(requestCode == SETTING_STATE_REQUEST){
            requestPermissions(mActivity,mDialogType,mPermissions,mCall);
        }else if(requestCode == GPS_SETTING_REQUEST) {//gps开启回调
            // Re-checks GPS, so while it stays off the GPS dialog appears again; mDialogType and
            // mPermissions are not touched on this path.
            requestLocationPermissions(mActivity, mCall);
        }
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivityForResult(intent, SETTING_STATE_REQUEST);
    }
}
