/*
 * Asks the user for a set of runtime permissions and reports the outcome to the caller as an
 * activity result. Callers launch it through startActivityForResult, which puts the permissions
 * and a from flag in the intent; onCreate reads them and builds a message naming the permissions.
 * onResume sends one system permission request, and its answer either closes the screen or reveals
 * a cue layout with settings and exit buttons. Each place in this class that closes the screen
 * goes through allPermissionsGranted, which hides the cue, sets the result code and calls finish.
 */
package com.melvero.saleconsumeractivity.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

/**
 * 权限提示界面,作为二级界面
 */

public class PermissionsActivity extends Activity implements View.OnClickListener{
    /**
     * Key under which the permission array travels in the intent; onCreate throws if it is
     * missing.
     */
    private static final String EXTRA_PERMISSIONS = "extra_permission";

    private TextView m_ExitBtn;
    private TextView m_SettingBtn;
    private RelativeLayout m_CueLayout;
    private TextView m_AlertMsg;
    private String[] mRequestPermissions;

    private final int APP_SETTING_PERMISSION_REQUEST_CODE = 1;
    private final int PERMISSION_REQUEST_CODE = 2;

    /**
     * Set after the first request so that onResume, which runs again when the permission dialog or
     * the settings screen closes, does not send the request a second time.
     */
    private boolean mIsStartPersionRequest = false;
    private int fromFlag;

    /**
     * 启动权限请求界面
     * @param activity
     * @param requestCode
     * @param fromFlag
     * @param permissions
     */
    public static void startActivityForResult(FragmentActivity activity, int requestCode,
                                              int fromFlag, String... permissions) {
        Intent i = new Intent(activity, PermissionsActivity.class);
        i.putExtra(EXTRA_PERMISSIONS, permissions);
        // This key must match the one read in onCreate; a missing extra there defaults to 0, which
        // gives the "确定" label.
        i.putExtra("fromflag", fromFlag);
        ActivityCompat.startActivityForResult(activity, i, requestCode, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        //fromFlag = 1  按钮显示"退出"，否则显示"确定"
        fromFlag = getIntent().getIntExtra("fromflag",0);

        mRequestPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A touch outside the dialog-styled window does not close it, so the screen only closes
        // through the paths that set a result.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.permission_dialog_act);
        m_CueLayout = (RelativeLayout) findViewById(R.id.rl_cue);
        m_AlertMsg = (TextView) findViewById(R.id.yh_tv_ensuredialog_msg);
        m_SettingBtn = (TextView) findViewById(R.id.yh_tv_ensuredialog_setting);
        m_ExitBtn = (TextView) findViewById(R.id.yh_tv_ensuredialog_exit);

        m_SettingBtn.setOnClickListener(this);
        m_ExitBtn.setOnClickListener(this);
        initView();
    }

    private void initView(){
        if(fromFlag == 1){
            m_ExitBtn.setText("退出");
        }else{
            m_ExitBtn.setText("确定");
        }
        if(mRequestPermissions != null && mRequestPermissions.length != 0){
            // Each name is appended after a full-width comma and the leading comma is removed
            // afterwards; for CAMERA then RECORD_AUDIO the builder holds "，摄像机，麦克风" and ends as
            // "摄像机，麦克风". A permission not in this list contributes only its comma.
            StringBuilder sString = new StringBuilder();
            for(String per : mRequestPermissions){
                sString.append("，");
                if(per.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
                    sString.append("定位");
                }else if(per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    sString.append("SD卡写入数据的权限");
                }else if(per.equals(Manifest.permission.CAMERA)){
                    sString.append("摄像机");
                }else if(per.equals(Manifest.permission.RECORD_AUDIO)){
                    sString.append("麦克风");
                }else{
                    sString.append("");
                }
            }
            sString.delete(0,1);
            m_AlertMsg.setText(
                    String.format(getResources().getString(R.string.permissions_alert),sString.toString()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsStartPersionRequest) {
            // checkCallPermissions returns true when at least one permission is still denied, so
            // the request is only sent in that case.
            if (PermissionsMgr.checkCallPermissions(this, mRequestPermissions)) {
                ActivityCompat.requestPermissions(this, mRequestPermissions, PERMISSION_REQUEST_CODE);
                mIsStartPersionRequest = true;
            } else {
                // Nothing is denied, so the screen closes at once; the true argument maps to
                // RESULT_CANCELED.
                allPermissionsGranted(true);
            }
        }
    }

    /**
     * 权限被授权或拒绝，返回权限校验结果
     */
    private void allPermissionsGranted(boolean isEnd) {
        m_CueLayout.setVisibility(View.GONE);
        // true gives RESULT_CANCELED and false gives RESULT_OK; true comes from onResume with
        // nothing denied, a fully granted request and a settings return with nothing denied, false
        // from the exit button, a key press and a settings return with a permission still denied.
        if(isEnd) {
            setResult(RESULT_CANCELED);
        } else{
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any other request code, or any denied entry, leaves the screen open with the cue shown
        // so the user can pick settings or exit.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted(true);
        } else {
            if (!m_CueLayout.isShown()) {
                m_CueLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Returns false at the first PERMISSION_DENIED; an empty grantResults array counts as all
        // granted because the loop finds no denial.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yh_tv_ensuredialog_setting:
                PermissionsMgr.startAppSettings(this,APP_SETTING_PERMISSION_REQUEST_CODE);
                break;
            case R.id.yh_tv_ensuredialog_exit:
                //拒绝授权，返回上一个界面并获取返回值
                allPermissionsGranted(false);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, finishes with RESULT_OK before the default key handling runs.
        allPermissionsGranted(false);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从设置界面返回，确认授权结果
     * @param requestCode 返回相应码
     * @param resultCode 返回结果码
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_SETTING_PERMISSION_REQUEST_CODE) {
            // The settings screen's resultCode is ignored; only the current permission state
            // decides the outcome.
            if (PermissionsMgr.checkCallPermissions(this, mRequestPermissions)) {
                allPermissionsGranted(false);
            } else {
                allPermissionsGranted(true);
            }
        }
    }
}
