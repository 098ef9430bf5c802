/*
 * Hosts the React Native component "driver" and passes each permission answer and activity result
 * on to PermissionsResultUtil, which relays it to the receiver registered last.
 */
package com.pritenia;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.pritenia.util.PermissionsResultUtil;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "driver";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework handles the answer first, and only then is it relayed, so both see every
        // answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionsResultUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
