package cn.telroro.education;

import android.os.Bundle;

import cn.telroro.commonlibrary.permissionhelper.PermissionHelper;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: loads the page named in res/xml/config.xml, whose plugins Cordova registers.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CordovaActivity reads config.xml here and sets launchUrl, so loadUrl has to come after
        // this call.
        super.onCreate(savedInstanceState);

        loadUrl(launchUrl);
    }

    /**
     * Plugins ask for permissions with this activity through PermissionHelper, so the answer goes
     * there too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
