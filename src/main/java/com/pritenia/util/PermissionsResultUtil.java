/*
 * Keeps a single receiver slot shared by the whole process. Each setPermissionsCall replaces the
 * previous receiver, and results that arrive while the slot is null are dropped.
 */
package com.pritenia.util;

import android.content.Intent;

/**
 * Hands the activity's permission and activity results on to the PermissionsResult set last.
 */
public class PermissionsResultUtil {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static PermissionsResultUtil instance = new PermissionsResultUtil();

    public static PermissionsResultUtil getInstance() {
        return instance;
    }

    private PermissionsResult mPermissionsCall;

    /**
     * Pass null to clear the slot, as the tests do before each run.
     */
    public void setPermissionsCall(PermissionsResult permissionsCall) {
        mPermissionsCall = permissionsCall;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionsCall != null) {
            mPermissionsCall.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPermissionsCall != null) {
            mPermissionsCall.onActivityResult(requestCode, resultCode, data);
        }
    }
}
