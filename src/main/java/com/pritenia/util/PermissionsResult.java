/*
 * Implemented by a receiver that continues a permission flow once the activity gets its permission
 * answer or settings result.
 */
package com.pritenia.util;

import android.content.Intent;

//权限申请及设置页面返回的结果
public interface PermissionsResult {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
