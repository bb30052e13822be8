/*
 * Hosts a WebView that loads the URL passed under FILE_WEB_URL and answers the page's file inputs
 * with the system content picker. Both WebChromeClient entry points, the older openFileChooser
 * overloads and onShowFileChooser, store the page's callback in mUploadMessage and start a chooser
 * with request code FILECHOOSER_RESULTCODE. onActivityResult then resolves the picked content URI
 * to a file path, hands a file URI back through that callback, and clears it. On opening, a dialog
 * asks the user to grant storage permission, which AndPermission then requests.
 */
package com.bravanex.team.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.dialog.CustomDialog;
import com.bravanex.team.utils.FileUtils2;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class FileChooserWebActivity extends BaseActivity {
    /**
     * Intent extra key for the page address; a missing or empty value loads nothing.
     */
    public static final String FILE_WEB_URL = "file_web_url";
    private WebView webView;
    private ProgressBar mBar;
    /**
     * The page's pending upload callback. It is raw-typed because it holds either
     * ValueCallback<Uri> from the old overloads or ValueCallback<Uri[]> from onShowFileChooser. A
     * pending callback is answered with null before being replaced.
     */
    private ValueCallback mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filechooser_layout);
        mBar = findViewById(R.id.progress_loading);
        webView = findViewById(R.id.web_filechooser);
        // JavaScript and DOM storage are on, caching is off so each load fetches fresh, and wide
        // viewport with overview mode fits the page width to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        String url = getIntent().getStringExtra(FILE_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new FileWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // WebChromeClient does not declare these overloads in current SDKs, so they carry no
            // @Override; older WebView versions call them by name. The three-argument form ignores
            // capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooseProcess(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooseProcess(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooseProcess(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Answering the earlier callback with null first means a second tap on an input
                // cannot leave the first request hanging.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                        && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    intent.setType("*/*");
                }
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                // Returning true tells WebView the result will be delivered through
                // filePathCallback.
                return true;
            }

            /**
             * @param acceptType 指定文件的 mime-type
             */
            private void openFileChooseProcess(ValueCallback uploadMsg, String acceptType) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);// 指定文件的 mime-type
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        findViewById(R.id.rl_title).setOnClickListener((v) -> finish());

        initDialog();
    }

    private void initDialog() {
        // The dialog is shown on every creation, and only the positive button triggers the
        // permission request.
        CustomDialog dialog = new CustomDialog(FileChooserWebActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("上传图片、文件需要开启存储权限");
        dialog.setDialogImage(R.mipmap.icon_storage);
        dialog.setNegativeButton("不开启");
        dialog.setPositiveButton("开启", (dialog1, which) -> RequestPer());
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    private void RequestPer() {
        // Runtime request for both storage permissions; a denial only shows a toast.
        AndPermission.with(this).runtime().permission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        ).onDenied(permissions -> showToast("请开启存储权限，否则无法正常上传图片、文件！"))
                .start();
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "test"),
                0);
    }

    private class FileWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown at each page start and hidden when the page finishes.
            mBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; with no history left, the activity finishes.
        if ((keyCode) == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A result that arrives with no pending callback is dropped.
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled or failed pick, or a missing intent, gives null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                // The content URI is turned into a file path through FileUtils2; if no path is
                // found, the page gets null, just as for a cancelled pick.
                String realPath = FileUtils2.getPath(this, result);
                if (TextUtils.isEmpty(realPath)) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                } else {
                    result = Uri.fromFile(new File(realPath));
                }
            } else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            // From API 21 the callback came from onShowFileChooser and expects Uri[], so one
            // picked file becomes a one-element array. Below that it came from an openFileChooser
            // overload and takes a single Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessage.onReceiveValue(result);
            }
            // Cleared so the next file input starts a fresh request.
            mUploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying the WebView with the activity releases the resources it holds.
            webView.destroy();
        }
        super.onDestroy();
    }
}
