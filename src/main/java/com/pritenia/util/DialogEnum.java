package com.pritenia.util;

//权限说明对话框类型
public enum DialogEnum {
    NONE(0, "", ""),
    LOCATION(android.R.drawable.ic_menu_mylocation, "定位权限", "需要获取您的位置及手机状态，用于定位当前所在地址。"),
    CAMERA(android.R.drawable.ic_menu_camera, "相机权限", "需要使用相机及读取存储，用于拍照和选择图片。"),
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
