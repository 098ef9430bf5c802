/*
 * Lists the explanation dialogs by the icon, title and message each one shows; NONE carries no
 * icon and empty text.
 */
package com.pritenia.util;

//权限说明对话框类型
public enum DialogEnum {
    /**
     * In the tests, a request with NONE goes straight to the system and shows no dialog.
     */
    NONE(0, "", ""),
    LOCATION(android.R.drawable.ic_menu_mylocation, "定位权限", "需要定位及手机状态权限，用于获取当前位置。"),
    CAMERA(android.R.drawable.ic_menu_camera, "相机权限", "需要相机及存储权限，用于拍照和选图。"),
    GPS(android.R.drawable.ic_dialog_map, "开启GPS", "定位服务未开启，请在设置中打开GPS。"),
    REFUSE(android.R.drawable.ic_dialog_alert, "权限已被禁止", "所需权限已被禁止，请在应用设置中手动开启。");

    public int icon;

    public final String title;

    public final String message;

    DialogEnum(int icon, String title, String message) {
        this.icon = icon;
        this.title = title;
        this.message = message;
    }
}
