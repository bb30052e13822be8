/*
 * Shows a web page in a WebView set up from intent extras, and hands some page actions over to
 * Android: camera capture for file inputs, a few URL schemes opened in outside apps, and downloads
 * sent to the browser. That last one is turned on only when a server switch allows it. onCreate
 * builds the views, copies a saved phone number to the clipboard, wires the right-hand button,
 * asks the server for the download switch and registers for EventBus. For file inputs, the chrome
 * client keeps the page's callback in mUploadMessage or mUploadCallback only after a camera intent
 * has really started. onActivityResult later returns the matching URI and clears that callback.
 * onDestroy disposes the request, unregisters from EventBus and destroys the WebView.
 */
package com.bravanex.team.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.view.AgreementDialogFragment;
import com.bravanex.team.view.ExitDialogFragment;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;

import io.reactivex.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initView. The three boolean extras default to false when the
     * caller leaves them out.
     */
    public static final String TITLE = "title";
    public static final String WEB_URL = "web_url";
    public static final String HIDE_TITLE = "hide_title";
    public static final String IS_NOT_ADJUST = "is_not_adjust";
    public static final String HIDE_PHONE_TIP = "hide_phone_tip";
    private WebView mWebView;
    private boolean hideTitle;
    private ProgressBar mBar;
    private LinearLayout llClose;
    private TextView tvTitle;
    /**
     * Pending callback from the legacy openFileChooser path. It is answered and cleared only in
     * the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered and cleared in the Lollipop-and-up
     * branch of onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallback;
    /**
     * Output targets set by the capture methods before the camera starts. onActivityResult reads
     * them back as the picked file.
     */
    private Uri videoUri;
    private Uri imageUri;
    /**
     * Request codes that let onActivityResult tell a video capture from a photo capture.
     */
    private static final int REQUEST_CODE_RECORDER_VIDEO = 500;
    private static final int REQUEST_CODE_RECORDER_IMAGE = 600;
    /**
     * Handle of the download-switch request, disposed in onDestroy.
     */
    private Disposable controlDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // initView must run first, because it assigns mWebView and webViewUrl, and the later steps
        // depend on both.
        initView();
        initCopy();
        initListener();
        requestWebControl();
        EventBus.getDefault().register(this);
    }

    /**
     * Copies the phone number stored under "phone" to the clipboard each time the screen opens. An
     * absent or empty value leaves the clipboard untouched.
     */
    private void initCopy() {
        String phone = SPUtils.getString("phone","",this);
        if (!TextUtils.isEmpty(phone)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, phone);
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * Filled from the WEB_URL extra in initView. The tv_right button reopens it in an outside app
     * and does nothing while it is null or empty.
     */
    private String webViewUrl;
    private void initListener() {
        findViewById(R.id.tv_right).setOnClickListener(v->{
            if (!TextUtils.isEmpty(webViewUrl)) {
                redirectURL(webViewUrl);
            }
        });
    }

    /**
     * Any failure to start the activity, such as no app handling the URI, is caught and only
     * printed, so the tap has no visible effect.
     */
    private void redirectURL(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs asynchronously. The download listener is installed only when the result code is 1 and
     * data.switch is 1. In every other case the WebView keeps the null listener set in initView.
     * Errors, including a JSON parse failure thrown inside the consumer, go to the empty error
     * handler.
     */
    private void requestWebControl() {
        controlDisposable = ApiRequestUtils.requestWebDownloadControl()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject resultJson = new JSONObject(response);
                    if (JsonUtils.parseResultCode(response) == 1) {
                        JSONObject dataJson = JsonUtils.parseJsonObject(resultJson, "data");
                        if (JsonUtils.parseJsonInt(dataJson, "switch") == 1) {
                            if (mWebView != null) {
                                mWebView.setDownloadListener(new WebViewDownloadListener());
                            }
                        }
                    }
                }, throwable -> { });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        if (requestCode == REQUEST_CODE_RECORDER_VIDEO && resultCode == Activity.RESULT_OK) {
            // 录像返回的URI
            result = data != null ? data.getData() : null;
            if (result == null) {
                result = videoUri;
            }
        }

        if (requestCode == REQUEST_CODE_RECORDER_IMAGE && resultCode == Activity.RESULT_OK) {
            // 照相返回的URI
            result = imageUri;
        }

        // The SDK level decides which callback is pending: onShowFileChooser on Lollipop and up,
        // openFileChooser below. Setting the callback to null afterwards stops a later result from
        // being delivered to the same input twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadCallback != null) {
                if (result != null) {
                    mUploadCallback.onReceiveValue(new Uri[] {result});
                } else {
                    mUploadCallback.onReceiveValue(null);
                }
                mUploadCallback = null;
            }
        } else {
            if (mUploadMessage != null) {
                if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
    }

    private void initView() {
        mBar = findViewById(R.id.progress_loading);
        mWebView = findViewById(R.id.webview);
        llClose = findViewById(R.id.ll_menu_close);
        tvTitle = findViewById(R.id.tv_title);
        llClose.setOnClickListener(this);
        boolean hidePhoneTip = getIntent().getBooleanExtra(HIDE_PHONE_TIP,false);
        if (hidePhoneTip) {
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_right).setVisibility(View.GONE);
        }
        // JavaScript, DOM storage and file access are on for every page this screen loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // With IS_NOT_ADJUST true, the wide viewport and the overview-mode fitting are skipped, so
        // the page lays out at its own width.
        boolean noAdjust = getIntent().getBooleanExtra(IS_NOT_ADJUST, false);
        if (!noAdjust) {
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }
        // Downloads stay off until requestWebControl installs a listener.
        mWebView.setDownloadListener(null);
        // In hideTitle mode the title bar and the tip are hidden and the privacy agreement may be
        // shown. The flag also changes how onBackPressed behaves.
        hideTitle = getIntent().getBooleanExtra(HIDE_TITLE, false);
        if (hideTitle) {
            findViewById(R.id.rl_title).setVisibility(View.GONE);
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
            showAgreementDialog();
        } else {
            String title = getIntent().getStringExtra(TITLE);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        webViewUrl = getIntent().getStringExtra(WEB_URL);
        if (!TextUtils.isEmpty(webViewUrl)) {
            mWebView.loadUrl(webViewUrl);
        }
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 旧版 WebView 调用的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                boolean always_capture = !TextUtils.isEmpty(capture);
                if (acceptType != null && acceptType.contains("video")) {
                    // Video is checked first and returns once the camera has started, so an accept
                    // type naming both video and image never starts two captures.
                    if (always_capture && captureVideoFromCamera()) {
                        mUploadMessage = uploadMsg;
                        return;
                    }
                }

                if (acceptType != null && acceptType.contains("image")) {
                    if (always_capture && captureImageFromCamera()) {
                        mUploadMessage = uploadMsg;
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                boolean always_capture = fileChooserParams.isCaptureEnabled();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    boolean isVideo = false;
                    boolean isImage = false;
                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("video")) {
                            isVideo = true;
                            break;
                        }
                    }

                    if (isVideo && always_capture) {
                        if (captureVideoFromCamera()) {
                            mUploadCallback = filePathCallback;
                            return true;
                        }
                    }

                    for (String acceptType : acceptTypes) {
                        if (acceptType.contains("image")) {
                            isImage = true;
                            break;
                        }
                    }

                    if (isImage && always_capture) {
                        if (captureImageFromCamera()) {
                            mUploadCallback = filePathCallback;
                            return true;
                        }
                    }
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * Builds a file in the external cache if storage is mounted, else in the internal cache. Its
     * name is the current time in milliseconds plus ".mp4". Returns true only when the camera
     * permission is granted, an app resolves the intent, and startActivityForResult does not
     * throw. A false return tells the caller not to keep the page's callback.
     */
    private boolean captureVideoFromCamera() {
        File cacheDirPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDirPath = getExternalCacheDir();
        }
        if (cacheDirPath == null) {
            // 录像的路径
            cacheDirPath = getCacheDir();
        }
        // 创建存放录像的文件
        File container = new File(cacheDirPath, System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoUri = FileProvider.getUriForFile(this, getPackageName() +".fileprovider", container);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoUri = Uri.fromFile(container);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // videoUri is assigned above even when the camera never starts, so it can still hold this
        // unused target.
        int checkPer = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        if (checkPer == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without the permission, a toast is shown and a runtime request is made. This call
            // still returns false.
            Toast.makeText(this,"请开启相机权限",Toast.LENGTH_SHORT).show();
            checkCameraPer(1);
        }
        return false;
    }

    /**
     * Same flow as captureVideoFromCamera, but for a ".jpg" photo written to imageUri under its
     * own request code.
     */
    private boolean captureImageFromCamera() {
        File cacheDirPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDirPath = getExternalCacheDir();
        }
        if (cacheDirPath == null) {
            // 照片的路径
            cacheDirPath = getCacheDir();
        }
        // 创建存放照片的文件
        File container = new File(cacheDirPath, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() +".fileprovider", container);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(container);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        int checkPer = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        if (checkPer == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this,"请开启相机权限",Toast.LENGTH_SHORT).show();
            checkCameraPer(2);
        }
        return false;
    }

    /**
     * Type 1 retries the video capture once the permission is granted, and any other value retries
     * the photo capture. The retry's boolean result is not used. A denial shows the same toast
     * again.
     */
    private void checkCameraPer(int type) {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    if (type == 1) {
                        captureVideoFromCamera();
                    } else {
                        captureImageFromCamera();
                    }})
                .onDenied(permissions -> Toast.makeText(this,"请开启相机权限",Toast.LENGTH_SHORT).show())
                .start();
    }

    /**
     * Closes the screen on one fixed URL, sends some schemes to outside apps, and shows the
     * progress bar while a page loads.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This exact URL finishes the activity instead of loading. Any other URL, even one
            // that differs only by a parameter, loads as usual.
            if ("http://api.app.example:38557/index.php?c=api&m=tab_bak".equals(url)) {
                finish();
                return true;
            } else if (url.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } catch (Exception ignored) {}
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown for each page start and hidden again on finish, redirects
            // included.
            mBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webExit(String message) {
        if ("web_cancel".equals(message)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showAgreementDialog() {
        // The dialog is shown only until the user agrees once, and that choice persists in
        // SPUtils. Disagreeing shows the tip dialog, which ends the app.
        boolean isAgree = SPUtils.getBoolean("is_web_agree_privacy",false,this);
        if (!isAgree) {
            AgreementDialogFragment fragment = new AgreementDialogFragment();
            fragment.setOnAgreeListener(new AgreementDialogFragment.onAgreeListener() {
                @Override
                public void onAgree() {
                    SPUtils.putBoolean("is_web_agree_privacy",true,WebViewActivity.this);
                }

                @Override
                public void onDisAgree() {
                    //用户不同意隐私协议
                    showTipDialog();
                }
            });
            fragment.show(getSupportFragmentManager(),"AgreementDialogFragment");
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long pretime;

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置dialog的标题
        builder.setTitle("温馨提示")
                // 设置提示内容
                .setMessage("示例应用仅会将你的信息用于提供服务或改善服务体验，我们将保护您的信息安全")
                // 积极的按钮
                .setPositiveButton("知道了",new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After finish, System.exit ends the whole process, not just this screen.
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
        // 创建Dialog实例并显示
        final AlertDialog mDialog = builder.create();
        mDialog.show();
    }


    @Override
    protected void onDestroy() {
        // The request is disposed so a late response cannot act after teardown. The EventBus
        // unregister mirrors the register in onCreate.
        super.onDestroy();
        SubscribeUtils.disposable(controlDisposable);
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Page history is used up first. In hideTitle mode a second press within 2000 ms exits.
        // Example: presses at t and t+1500 exit, while a second press at t+2500 only shows the
        // toast again and resets pretime. Without hideTitle, the exit dialog is shown instead.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (hideTitle) {
                long currenTime = System.currentTimeMillis();
                if (currenTime - pretime > (2 * 1000)) {
                    showToast("再按一次退出应用");
                    pretime = currenTime;
                } else {
                    finish();
                    System.exit(0);
                }
        } else {
                new ExitDialogFragment().show(getSupportFragmentManager(),"ExitDialogFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close menu is routed here, and it opens the same exit dialog as back.
        if (v.getId() == R.id.ll_menu_close) {
            new ExitDialogFragment().show(getSupportFragmentManager(),"ExitDialogFragment");
        }
    }

    /**
     * Installed only by requestWebControl. Each download is sent to an outside app and nothing is
     * saved by this WebView.
     */
    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            downloadByBrowser(url);
        }
    }

    //跳转到浏览器下载
    private void downloadByBrowser(String url) {
        // The URL is opened as a browsable ACTION_VIEW in a new task. A failure to start is caught
        // and only printed.
        try {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent .addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent .setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
