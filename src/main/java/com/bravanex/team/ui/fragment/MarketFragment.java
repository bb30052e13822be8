/*
 * Shows a web page in a WebView and lets that page pick gallery images for upload; the page
 * address comes from a server request. onCreateView reuses one inflated view, configures the
 * WebView and requests the address. File-input requests from the page reach MyWebChromeClient,
 * which stores the page's callback and launches the gallery picker. onActivityResult turns the
 * picked item into a file path, compresses it into a temp folder on external storage and hands the
 * file Uri back to the stored callback while a progress dialog is shown. The two callback fields
 * are shared state: each must be answered and cleared before the page can ask again.
 */
package com.bravanex.team.ui.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.CompressUtils;
import com.bravanex.team.utils.FileWebUtil;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import org.json.JSONObject;

/**
 * 市场界面的fragment
 */
public class MarketFragment extends BaseFragment{

    private View rootView;
    /**
     * Holds the address request so onDestroy can cancel it.
     */
    private Disposable disposable;

    public WebView webview;
    /**
     * Single-Uri callback from the openFileChooser path, answered under request code 1.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Empty until a successful response supplies an address; the value is loaded even when the
     * request returned another code.
     */
    private String url = "";

    /**
     * Array callback from onShowFileChooser, answered under request code 2.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ProgressDialog pd;

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to decide
     * which callback gets the picked image.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initWebView();
        initListener();
        return rootView;
    }

    private void initListener() {

    }

    private void initWebView() {
        webview = rootView.findViewById(R.id.webview);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Checked once at setup: with no connected network, cached pages are used even if stale,
        // and otherwise normal cache rules apply.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // setMixedContentMode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // After a navigation is recorded, history is cleared once and the flag is reset,
                // so a single request clears it only once.
                if (needClearHistory) {
                    webview.clearHistory();
                    needClearHistory = false;
                }
            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());
        initUrl();
    }

    /**
     * Public so other code can ask for a one-time history clear; doUpdateVisitedHistory consumes
     * it.
     */
    public boolean needClearHistory = false;

    private void initUrl() {
        disposable = ApiRequestUtils.requestH5()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    if(code ==1){
                        JSONObject jsonData = JsonUtils.parseJsonObject(jsonObject,"data");
                        url = JsonUtils.parseJsonString(jsonData,"url");
                    }
                    // Runs for any result code, so on a non-1 code the previous url is loaded,
                    // which is the empty string on the first request.
                    webview.loadUrl(url);
                }, throwable -> Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show());
    }


    /**
     * A new dialog is created on each call; it can be cancelled by the user.
     */
    private void initLoadDialog() {
        pd = new ProgressDialog(getActivity());
        pd.setMessage("图片上传中...");
        pd.setCancelable(true);
        pd.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void dissmisDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(disposable);
    }

    private void destroyWebView() {
        if (webview != null) {
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While an earlier single-Uri callback is still waiting, a new request is ignored and
            // its callback is never answered.
            if (mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Replaces any pending array callback; returning true tells the WebView the callback
            // will be called later.
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive when neither callback is pending are ignored.
        if(mUploadMessage == null && mUploadCallbackAboveL == null){
            return;
        }
        if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP) {
            initLoadDialog();
            // data is null when the picker returns nothing, and getRealFilePath can also give
            // null; either way the callback is answered with null so the page can pick again.
            String realPath = null == data ? null : getRealFilePath(data.getData());
            if (null == realPath) {
                dissmisDialog();
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            // The compressed copy is written under kds/temp; the callback is answered and the
            // dialog closed only if the callback is still pending when compression finishes.
            CompressUtils.compressImg(getActivity(),new File(realPath), Environment.getExternalStorageDirectory().getPath()+"/kds/temp")
                    .map(file -> Uri.fromFile(file))
                    .subscribe(it ->{
                        if(mUploadMessage != null){
                            mUploadMessage.onReceiveValue(it);
                            mUploadMessage = null;
                            dissmisDialog();
                        }
                    },throwable -> {
                        dissmisDialog();
                        Toast.makeText(getActivity(), "图片上传失败",Toast.LENGTH_SHORT).show();
                    });
        } else if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP) {
            // With no returned data, the array callback is answered with null and cleared at once,
            // without showing the dialog.
            if (null == data) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
                return;
            }
            try {
                initLoadDialog();
                // A null path makes new File throw NullPointerException, which the catch below
                // turns into a null answer.
                String realPath = getRealFilePath(data.getData());
                // This branch writes the compressed copy under newbei/temp rather than the
                // kds/temp folder selectImage creates.
                CompressUtils.compressImg(getActivity(),new File(realPath), Environment.getExternalStorageDirectory().getPath()+"/newbei/temp")
                        .map(file -> Uri.fromFile(file))
                        .subscribe(it ->{
                            if(it == null){
                                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                                mUploadCallbackAboveL = null;
                                dissmisDialog();
                                return;
                            }
                            if (null != mUploadCallbackAboveL && it != null) {
                                mUploadCallbackAboveL.onReceiveValue(new Uri[]{it});
                                mUploadCallbackAboveL = null;
                                dissmisDialog();
                            }
                        },throwable -> {
                            dissmisDialog();
                            Toast.makeText(getActivity(), "图片上传失败",Toast.LENGTH_SHORT).show();
                        });
            } catch (Exception e) {
                // Closes the dialog and answers any pending callback with null so the page is not
                // left waiting.
                dissmisDialog();
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = null;
                e.printStackTrace();
            }
        }
    }

    private Uri afterChosePic(Intent data) {
        if (null == data) {
            return null;
        }
        String realPath = getRealFilePath(data.getData());
        File file = null;
        String[] imagePath = realPath.split("\\.");
        String picType = null;
        if (imagePath != null) {
            picType = imagePath[imagePath.length - 1];
        }
        if (picType != null) {
            String[] tPath = compressPath.split("\\.");
            compressPath = tPath[0] + "." + picType;
        }
        try {
            file = FileWebUtil.compressFile(realPath, compressPath);
        } catch (Exception exception) {

        }
        return Uri.fromFile(file);
    }

    /**
     * Set by selectImage to the temp folder path before each pick.
     */
    String compressPath = "";

    public String getRealFilePath(final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed only when the query returned a cursor, whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    //选择照片
    private void selectImage(int code) {
        // Resets compressPath and creates the temp folder before each pick, so the compression
        // target directory exists.
        compressPath = Environment.getExternalStorageDirectory().getPath()+"/kds/temp";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // ACTION_PICK on external images opens a gallery chooser; its result returns to this
        // fragment's onActivityResult with the given code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, code);
    }
}
