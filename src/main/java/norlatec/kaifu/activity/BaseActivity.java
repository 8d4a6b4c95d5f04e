/*
 * Base screen that the app's other activities extend to share image picking, title-bar helpers,
 * toasts, phone-number checks and keyboard hiding. select_img offers the camera or the gallery,
 * and each calls openCamera or openPhotoPick. On Android M and later, missing permissions are
 * first requested with code 1 or 2, and onRequestPermissionsResult calls the same open method
 * again once they are granted. The launched intent returns with request code 100 or 200.
 * onActivityResult then resolves a file path into the shared PhotoPath field and hands it to the
 * PickPath hook that subclasses override.
 */
package norlatec.kaifu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import norlatec.kaifu.R;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.request.PermissionsManagement;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Path of the most recent image. getCameraPath sets it before the camera launches, the gallery
     * query on result overwrites it, and PickPath and getPhotoName read it.
     */
    private String PhotoPath;
    public String[] PhotoPickPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Every one of these must be granted before openCamera launches the capture intent.
     */
    public String[] CameraPermission = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    private Toast toast;

    /**
     * 获取拍照保存的路径
     */
    public String getCameraPath() {
        // Each call builds a new name from the current time in milliseconds under external
        // storage's "/download/" folder and replaces PhotoPath. The camera result later relies on
        // this stored value.
        PhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + new Date().getTime() + ".jpg";
        return PhotoPath;
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Runtime permissions exist only from M on, so older versions go straight to launching.
        // Otherwise request code 1 routes back through onRequestPermissionsResult, which calls
        // this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionsManagement.isGrantAll(this,CameraPermission))
            requestPermissionCamera();
        else {
            File file =new File (getCameraPath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before M, a plain file URI is handed to the camera. From M on, the URI comes from
            // FileProvider with authority "norlatec.kaifu.provider", which has to match a provider
            // the app declares, and the grant flag is added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "norlatec.kaifu.provider", file));
            }
            // Request code 100 is matched in onActivityResult and passed on to PickPath.
            startActivityForResult(intent, 100);
        }

    }

    /**
     * 打开相册
     */
    public void openPhotoPick() {
        // Same permission gate as openCamera, using request code 2 and the single read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionsManagement.isGrantAll(this,PhotoPickPermission))
            requestPermissionPhotoPick();
        else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 200 is matched in onActivityResult, which looks up the picked image's
            // file path.
            startActivityForResult(intent, 200);
        }
    }

    /**
     *
     * @param RequestCode 100 是相机  200是相册选择
     * @param path  返回的图片路径
     */
    public void PickPath(int RequestCode , String path){

    }

    /**
     * 获取图片的图片的名字（包含扩展名）
     * @return 返回图片名字（包含扩展名）
     */
    public String getPhotoName(){
        // Takes the last "/"-separated segment, so ".../download/123.jpg" gives "123.jpg".
        // PhotoPath must already be set by a camera launch or a gallery result.
        return PhotoPath.split("/")[PhotoPath.split("/").length-1];
    }

    /**
     * 请求相机权限
     */
    public void requestPermissionCamera() {
        ActivityCompat.requestPermissions(this, CameraPermission, 1);
    }

    /**
     * 请求照片读取权限
     */
    public void requestPermissionPhotoPick() {
        ActivityCompat.requestPermissions(this, PhotoPickPermission, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled capture or pick never reaches
        // PickPath.
        if (Activity.RESULT_OK == resultCode)
        switch (requestCode) {
            case 100:
                // Uses the path stored by getCameraPath before launch rather than anything carried
                // in data.
                PickPath(requestCode,PhotoPath);
                break;
            case 200:
                // The gallery returns a content URI. It is queried for the DATA column to get a
                // file-system path.
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                // 查询所选图片的文件路径
                Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // If the query gives no cursor or no rows, PickPath is not called.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        PhotoPath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        PickPath(requestCode,PhotoPath);
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions array handed back for this request. When it is granted, calling
        // the open method again now passes the check and launches. Code 1 belongs to the camera
        // and code 2 to the gallery.
        if (requestCode == 1)
            if (PermissionsManagement.isGrantAll(this, permissions))
                openCamera();
            else showToast("您已取消了打开的相机授权");
        else if (requestCode == 2)
            if (PermissionsManagement.isGrantAll(this, permissions))
                openPhotoPick();
            else showToast("您已取消了文件读取的授权");
    }

    /**
     * 选择图片的 Dialog
     */
    public void select_img() {
        // Each option launches its source and then dismisses the dialog.
        final Dialog.Pick dialog = new Dialog.Pick(this);
        dialog.show();
        dialog.pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPick();
                dialog.cancel();
            }
        });
        dialog.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * These title-bar helpers find views in the current content view, so they must be called after
     * setContentView with a layout that contains the id.
     */
    public void setTitle(String title){
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(title);
    }

    public void setOnBackClickListener(){
        // Clicks come to this activity's onClick, which treats back as a back press.
        findViewById(R.id.back).setOnClickListener(this);
    }

    public void setRightMenuText(String title){
        TextView textView = (TextView) findViewById(R.id.right_menu);
        textView.setText(title);
    }

    public void setOkText(String title){
        TextView textView = (TextView) findViewById(R.id.ok);
        textView.setText(title);
    }

    public void setCancelText(String title){
        TextView textView = (TextView) findViewById(R.id.cancel);
        textView.setText(title);
    }

    public void setOnCancelClickListener(){
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     *  显示吐司
     * @param info
     */
    public void showToast(String info){
        // Cancels the previous toast so that rapid calls replace the message instead of queueing
        // behind it.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this,info,Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        // Subclasses call super.onClick first to keep the back and cancel handling.
        switch (view.getId()){
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.cancel:
                super.onBackPressed();
                break;
        }
    }

    //检测是不是不符合要求的手机号码
    public boolean isInvalidPhone(String phone){
        // Matches exactly 11 digits: one of the listed three-digit prefixes followed by eight
        // digits. For example, "13" plus any digit plus eight digits passes, while a "146" prefix
        // fails. The method returns true when there is no match.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$");
        Matcher matcher = p.matcher(phone);
        return !matcher.matches();
    }

    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of v, so v must be attached to this window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
