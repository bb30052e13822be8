/*
 * An embeddable WebView that hosts a captcha page and bridges it to a native listener. startToLoad
 * resolves a base URL, loads a bundled HTML asset and, unless disabled, starts fetching a DXRisk
 * token on a background thread. The page talks back through prompt() messages handled in
 * handleJsPrompt, and an initCaptchaData event sends sendConfig to the worker HandlerThread. The
 * built JSON then goes to mUIHandler, which calls showCaptcha on the main thread. The token
 * reaches the page either through that config, through a later uploadToken call, or from
 * onCaptchaJsLoaded, depending on which thread finishes first.
 */
package com.dx.mobile.captcha;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dx.mobile.risk.DXRisk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class   DXCaptchaView extends WebView {

    public static final String TAG = "DXCaptcha";
    /**
     * Measure modes from the previous onMeasure pass, read by measureContent so that once both
     * were AT_MOST the width-based scaling stays in force.
     */
    protected int widthMode = MeasureSpec.UNSPECIFIED;
    protected int heightMode = MeasureSpec.UNSPECIFIED;
    private String appId = null;
    /**
     * Options forwarded to the page by sendConfig, and read by startToLoad and fetchToken for
     * native-only keys such as apiServer, keyURL and cacheStorage.
     */
    private HashMap<String, Object> customConfig = new HashMap<String, Object>();
    private HashMap<String, String> tokenConfig = new HashMap<String, String>();
    /**
     * Reference size of the captcha content in CSS pixels (300 by 200 from initDefaults), against
     * which the measured size is turned into a zoom ratio.
     */
    protected double baseWidth, baseHeight;
    protected int sdkUiVersion;
    /**
     * Width in page units that the captcha should render at, set in measureContent and sent as the
     * "width" config entry.
     */
    protected double captchaWidth;
    private DXCaptchaListener listener;
    private List<String> extraEvents;
    /**
     * Runs ConfigHandler; it is started once in setupWebView and its looper is quit in
     * releaseResources, and a HandlerThread cannot be started again afterwards.
     */
    private HandlerThread workerThread = new HandlerThread("DXCaptchaThread");
    private ConfigHandler configHandler;
    /**
     * Written by the fetchToken thread and read on the main thread, hence volatile; empty or null
     * means no token yet.
     */
    private volatile String token;
    private volatile boolean jsLoaded;
    /**
     * Set by destroy and cleared by startToLoad; while set, mUIHandler drops every message.
     */
    private boolean destroyed;

    /**
     * On API 21 and 22 only, the WebView is built on a configuration context made from a fresh
     * Configuration rather than the caller's context; other levels use the context unchanged.
     */
    private static Context wrapContext(Context context) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public DXCaptchaView(Context context) {
        this(context, null);
        initDefaults();
    }

    public static void setAllowPrivacyList(long allowPrivacyList) {
        DXRisk.setAllowPrivacyList(allowPrivacyList);
    }

    public DXCaptchaView(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context), attrs, defStyle);
        initDefaults();
        setupWebView();
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DXCaptchaView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(wrapContext(context), attrs, defStyle, defStyleRes);
        initDefaults();
        setupWebView();
    }

    @SuppressLint("JavascriptInterface")
    public DXCaptchaView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        initDefaults();
        setupWebView();
    }

    /**
     * Picks between two encoded default script URLs: the first only when sdkUiVersion is 5,
     * otherwise the second, which is what the value 2 from initDefaults selects.
     */
    private String getDefJs() {
        String jsUrl = "aHR0cHM6Ly9jZG4uZGluZ3hpYW5nLWluYy5jb20vY3R1LWdyb3VwL2NhcHRjaGEtdWkvdjUvaW5kZXguanM=";
        String fallText = "aHR0cHM6Ly9jZG4uZGluZ3hpYW5nLWluYy5jb20vY3R1LWdyb3VwL2NhcHRjaGEtdWkvaW5kZXguanM=";
        String result = decodeBase64(jsUrl);
        String fallback = decodeBase64(fallText);
        result = sdkUiVersion == 5 ? result : fallback;
        return result;
    }

    protected void initDefaults() {
        sdkUiVersion = 2;
        setBaseSize(300, 200);
    }

    /**
     * Only the first call after startToLoad does anything; the real teardown runs 100 ms later on
     * the main looper, and releaseResources requires the main thread.
     */
    public void destroy() {
        if(destroyed){
            return;
        }
        destroyed = true;
        final DXCaptchaView view = DXCaptchaView.this;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.finishDestroy();
            }
        }, 100);
    }

    public int getSDKUIVersion() {
        return sdkUiVersion;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("unchecked")
    public void init(String appId) {
        // Versions below API 14 are rejected before appId is stored; a null appId throws here
        // rather than later in sendConfig.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        if (appId == null) {
            throw new DXCaptchaErrorException("Please write the correct appId");
        }
        this.appId = appId;
    }

    public void initConfig(HashMap<String, Object> customConfig) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        if (customConfig == null) {
            throw new RuntimeException("DXCaptcha Exception: CustomConfigMap is null");
        }
        // The map is copied, so later changes to the caller's map do not reach the page config.
        this.customConfig = new HashMap<String, Object>(customConfig);
    }

    public void initDXCaptchaData() {
        // Message 0 makes ConfigHandler run sendConfig on the worker thread; configHandler exists
        // only after setupWebView has run.
        configHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * init自定义tokenConfig, 用于个性化Token获取
     */
    public void initTokenConfig(HashMap<String, String> tokenConfig) {
        // A null map is ignored, so any earlier token config stays in place.
        if (tokenConfig != null) {
            this.tokenConfig = new HashMap<>(tokenConfig);
        }
    }

    /**
     * Marks the page script as ready and, if fetchToken has already stored a token, pushes it to
     * the page at once.
     */
    public void onCaptchaJsLoaded() {
        jsLoaded = true;
        if(!TextUtils.isEmpty(token)){
            String call = JsCall.buildCall("uploadToken", token);
            this.loadUrl(call);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureContent(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Turns the parent's size into a zoom of the fixed base size. With a base of 300 by 200, a
     * width of 600 with both modes AT_MOST gives ratio 2.0, a height spec of 400, a captchaWidth
     * of 300 and an initial scale of 200. An EXACTLY height of 100 with a width of 450 gives ratio
     * 0.5, a captchaWidth of 900 and a scale of 50.
     */
    protected void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // once both modes were AT_MOST, keep scaling by width
        if (this.heightMode == MeasureSpec.AT_MOST && this.widthMode == MeasureSpec.AT_MOST) {
            heightMode = widthMode = MeasureSpec.AT_MOST;
        }
        // A zero height, as an UNSPECIFIED height in a scrolling parent can be, gives no ratio, so
        // the scale then comes from the width as well.
        if ((widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) || height == 0) {
            double widthRatio = width / baseWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (baseHeight * widthRatio), MeasureSpec.AT_MOST);
            // In this branch captchaWidth always equals baseWidth, because width divided by
            // width/baseWidth cancels out.
            captchaWidth = width / widthRatio;
            this.setInitialScale((int) (widthRatio * 100));
        } else {
            double heightRatio = height / baseHeight;
            captchaWidth = width / heightRatio;
            this.setInitialScale((int) (heightRatio * 100));
        }
        this.widthMode = widthMode;
        this.heightMode = heightMode;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    protected final void setBaseSize(double baseWidth, double baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    /**
     * Every scroll request is forced back to the origin, and overScrollBy below refuses
     * overscroll, so the page content stays pinned.
     */
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
            int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    public void startToLoad(DXCaptchaListener listener) {
        startToLoad(listener, new String[0]);
    }

    /**
     * DXRisk is set up on the calling thread, but the token request runs on a new plain thread,
     * because fetchToken blocks on DXRisk.getToken.
     */
    @SuppressLint("NewApi")
    private void setupRisk() {
        DXRisk.setup(getContext());
        final DXCaptchaView view = DXCaptchaView.this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                view.fetchToken();
            }
        }).start();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupWebView() {
        // The worker thread must be started before getLooper is read, because a HandlerThread
        // yields a looper only once it runs.
        workerThread.start();
        configHandler = new ConfigHandler(workerThread.getLooper());
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software layer during construction; startToLoad later switches to a hardware layer.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        if (SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        if (SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes JavaScript interfaces that some system WebViews register by default, so that
            // prompt() is the page's only way back to native code.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }

        if (SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            settings.setAllowFileAccess(false);
        }

        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Every prompt is consumed and answered with handleJsPrompt's result, which is
                // always null, so the page never gets a native dialog.
                String retValue = handleJsPrompt((DXCaptchaView) view, message);
                result.confirm(retValue);
                return true;
            }
        });
    }

    private void finishDestroy(){
        releaseResources();
        super.destroy();
    }


    /**
     * Builds the option map for DXRisk.getToken from a copy of tokenConfig. KEY_URL comes from the
     * keyURL option, or else from apiServer plus "/udid/m1", and is added only when tokenConfig
     * has no KEY_URL of its own.
     */
    private void fetchToken(){
        HashMap<String , String> tokenMap = new HashMap<>(tokenConfig);
        String apiServer = (String) customConfig.get("apiServer");
        String keyURL = null;
        if (customConfig.get("keyURL") != null) {
            keyURL = (String)customConfig.get("keyURL");
        } else if (apiServer != null) {
            keyURL = apiServer + "/udid/m1";
        }
        if (keyURL != null && tokenConfig.get("KEY_URL") == null) {
            tokenMap.put("KEY_URL", keyURL);
        }
        Object keyBackup = customConfig.get("keyBackup");
        // keyBackup is cast straight to boolean, so it is expected to be a Boolean when present.
        if (keyBackup != null && (boolean)keyBackup == true) {
            tokenMap.put("KEY_BACKUP", "VALUE_ENABLE_BACKUP");
        }
        // Set after the copy, so this fixed delay value overrides any KEY_DELAY_MS_TIME given in
        // tokenConfig.
        tokenMap.put("KEY_DELAY_MS_TIME", "2000");
        String riskToken = DXRisk.getToken(appId,tokenMap);
        if(riskToken == null){
            return;
        }
        try {
            // Tokens longer than 40 characters are URL-encoded as UTF-8 before being stored;
            // shorter ones are kept exactly as returned.
            if(riskToken.length()>40){
                riskToken = URLEncoder.encode(riskToken, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.token=riskToken;
        // If the JS is not loaded yet, onCaptchaJsLoaded uploads the stored token instead. Both
        // fields are volatile, so of the two threads at least one sees the other's write.
        if(jsLoaded){
            Message message = mUIHandler.obtainMessage(3);
            message.obj = token;
            message.sendToTarget();
        }

    }

    /**
     * Must run after init and before the page raises initCaptchaData, since it stores the listener
     * and extra events that sendConfig and handleJsPrompt read.
     */
    public void startToLoad(DXCaptchaListener listener, final String... events) {
        destroyed = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new DXCaptchaErrorException("SDK version mustn't smaller the 14");
        }
        boolean riskEnable = true;
        // DXKeyRiskEnable counts only if it is a Boolean; any other value leaves risk token
        // fetching on.
        if(customConfig!=null&&customConfig.containsKey("DXKeyRiskEnable")){
            if(customConfig.get("DXKeyRiskEnable") instanceof Boolean){
                riskEnable = (boolean) customConfig.get("DXKeyRiskEnable");
            }
        }
        if(riskEnable){
            setupRisk();
        }

        boolean cacheStorage = true;

        if(customConfig!=null &&customConfig.containsKey("cacheStorage")){
            Object cacheStorageObj = customConfig.get("cacheStorage");
            // cacheStorage disables DOM storage only when it is Boolean false; a non-Boolean value
            // counts as true.
            cacheStorage = !(cacheStorageObj instanceof Boolean) || (Boolean) cacheStorageObj;
        }
        if(cacheStorage){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                getSettings().setDomStorageEnabled(true);
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }

        this.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // WebView timers are process-wide, so they are resumed here in case another view or an
        // earlier teardown paused them.
        resumeTimers();

        this.listener = listener;
        // With a null varargs array, extraEvents keeps its value from any earlier call.
        if (events != null)
            extraEvents = Arrays.asList(events);
        String captchaJs = null, host = null, urlInInit = null;

        if (customConfig != null && customConfig.get("corsBaseURL") != null) {

            urlInInit = (String) customConfig.get("corsBaseURL");

        } else {
            try {
                captchaJs = (String) customConfig.get("captchaJS");
                URL url;
                if (captchaJs == null || captchaJs.length() == 0) {
                    String apiServer = (String) customConfig.get("apiServer");
                    if (apiServer == null || apiServer.length() == 0) {
                        url = new URL(getDefJs());
                    } else {
                        url = new URL(apiServer);
                    }
                } else {
                    url = new URL(captchaJs);
                }
                host = url.getHost();
                urlInInit = "http://" + host + "/mock.html";
            } catch (Exception e) {
                urlInInit = null;
            }

        }
        // Throws a RuntimeException if neither HTML asset can be read.
        String html = loadCaptchaHtml(getContext());

        this.loadDataWithBaseURL(urlInInit, html, "text/html", "UTF-8", null);
    }

    private class ConfigHandler extends Handler {

        ConfigHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the worker thread. A null appId throws outside the try block, so no failure
         * message reaches the page in that case.
         */
        private void sendConfig() {
            if (appId == null) {
                throw new RuntimeException("DXCaptcha Exception: Please write the correct appId");
            }
            Map<String, Object> config = new HashMap<String, Object>(customConfig);

            try {
                // Debuggable app builds add appDevelopMode to the page config.
                if (0 != ((getContext()).getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    config.put("appDevelopMode", true);
            } catch (Exception e) {
                // ignore
            }
            try {
                String apiServer = (String) customConfig.get("apiServer");
                config.put("nativeParams", new JSONObject());
                config.put("appId", appId);
                config.put("inSDK", true);
                config.put("width", (int) captchaWidth);
                config.put("style", "embed");
                config.put("_SDKUIVersion", sdkUiVersion);
                String fingerprint = Build.FINGERPRINT;
                // needFlash is true only when the build fingerprint contains both literal
                // substrings tested here.
                config.put("needFlash", (fingerprint.contains("samsung") && fingerprint.contains("5.0.1")));
                String[] eventStrs = new String[] { "render", "loadFail", "dragStart", "dragEnd", "verify", "verifyDone", "verifyFail",
                        "passByServer", "loadTooMuch", "loadData", "ready", "renderLoading", "twoStepEnd", "twoStepStart","verifySuccess" };
                // The TreeSet sorts and deduplicates: the 15 base events each add before_ and
                // after_ variants, 45 names in all, plus any extra events from startToLoad.
                Set<String> eventSet = new TreeSet<String>();
                for (String event : eventStrs) {
                    eventSet.add(event);
                    eventSet.add("before_" + event);
                    eventSet.add("after_" + event);
                }
                if (extraEvents != null)
                    eventSet.addAll(extraEvents);
                config.put("_SDKEvents", eventSet);
                String captchaJs = (String) customConfig.get("captchaJS");

                // Script choice matches the base URL logic in startToLoad: captchaJS, then
                // apiServer plus "/dx-captcha/index.js", then getDefJs.
                if (captchaJs == null || captchaJs.length() == 0) {
                    if (apiServer == null || apiServer.length() == 0) {
                        captchaJs = getDefJs();
                    } else {
                        captchaJs = apiServer + "/dx-captcha/index.js";
                    }
                }
                // ua_js is filled in only when apiServer is set and the caller gave no ua_js.
                if(apiServer!=null&&customConfig.get("ua_js")==null){
                    config.put("ua_js", apiServer + "/dx-captcha/libs/greenseer.js");
                }
                config.put("apiProject", "dx-captcha");
                config.put("captchaJS", captchaJs);
                config.put("_platform", "android");
                // remove native-only options from the config
                config.remove("success");
                config.remove("fail");
                config.remove("keyURL");
                config.remove("keyBackup");
                config.remove("cacheStorage");
                config.remove("constID_js");
                config.remove("constIDServer");
                config.remove("constID_options");

                JSONObject json = new JSONObject(config);
                Message message = mUIHandler.obtainMessage(1);
                message.obj = json;
                message.sendToTarget();
            } catch (Exception e) {
                // Any exception while building the config becomes message 2, which tells the page
                // "failed".
                sendFailure();
                e.printStackTrace();
            }
        }

        private void sendFailure() {
            mUIHandler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                sendConfig();
            }
        }

    }

    /**
     * Public main-thread handler for three message codes: 1 shows the captcha with a JSON config,
     * 2 reports a config failure, 3 carries a token string to uploadToken.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        private void handleUiMessage(Message msg) {
            if(destroyed){
                return;
            }
            switch (msg.what) {
                case 1: { // config ready
                    JSONObject cfg = (JSONObject) msg.obj;
                    // The token is embedded in the config only if fetchToken finished first;
                    // otherwise it arrives later as message 3 or through onCaptchaJsLoaded.
                    if(!TextUtils.isEmpty(token)){
                        try {
                            cfg.put("_constId",token);
                        } catch (JSONException ignored) {

                        }
                    }
                    String call = JsCall.buildCall("showCaptcha", cfg.toString());
                    DXCaptchaView.this.loadUrl(call);
                    break;
                }
                case 2: { // config failed
                    DXCaptchaView.this.loadUrl(JsCall.buildCall("failed"));
                    break;
                }
                case 3:{ // token obtained
                    String call = JsCall.buildCall("uploadToken", msg.obj.toString());
                    DXCaptchaView.this.loadUrl(call);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    private static String decodeBase64(String srcText) {
        try {
            byte[] bytes = Base64.decode(srcText, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Flattens one level of a JSON object into string pairs read with getString; a null object
     * gives an empty map, and a parse error becomes a RuntimeException that handleJsPrompt
     * catches.
     */
    private static Map<String, String> jsonToMap(JSONObject jsObj) {
        Map<String, String> dataMap = new HashMap<String, String>();
        String name = null, value = null;
        try {
            if (jsObj != null) {
                for (Iterator<String> iterator = jsObj.keys(); iterator.hasNext();) {
                    name = iterator.next();
                    value = jsObj.getString(name);
                    if (value != null) {
                        dataMap.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("DXCaptcha Exception: js data parsing failed \r\n" + e.getMessage());
        }
        return dataMap;
    }

    /**
     * Messages from the page arrive through prompt() as JSBridge URIs.
     */
    private static String handleJsPrompt(DXCaptchaView view,String message) {
        if (view == null) {
            return null;
        }
        String action = "", host = "", data = "{}";
        if (TextUtils.isEmpty(message) == false && message.startsWith("JSBridge")) {
            Uri uri = Uri.parse(message);
            host = uri.getHost();
            String queryStr = uri.getQuery();
            if (queryStr != null && false == queryStr.isEmpty())
                data = queryStr;
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                action = path.replace("/", "");
            }
        }
        if ("bridge".equals(host)) {
            try {
                JSONObject obj = new JSONObject(data);
                if ("handleEvent".equals(action)) {
                    String val = obj.optString("event");
                    // initCaptchaData only starts config building and never reaches the listener;
                    // every other event, onCaptchaJsLoaded included, is forwarded with its args.
                    if (val.equals("initCaptchaData")) {
                        view.initDXCaptchaData();
                    } else {
                        if (val.equals("onCaptchaJsLoaded")) {
                            view.onCaptchaJsLoaded();
                        }
                        Map<String, String> args = jsonToMap(obj.optJSONObject("args"));
                        DXCaptchaListener listener = view.listener;
                        if (listener != null) {
                            try {
                                listener.handleEvent(view, val, args);
                            } catch (java.lang.NoSuchMethodError noSuchMethodError) {
                                DXCaptchaEvent dxCaptchaEvent = DXCaptchaEvent.fromString(val);
                                if (dxCaptchaEvent != null)
                                    listener.handleEvent(view, dxCaptchaEvent, args);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String loadCaptchaHtml(Context context) {
        InputStream is = null;
        try {
            // The gzip asset captcha.enc is tried first; any exception opening or reading its
            // header falls back to the plain captcha.html asset.
            try {
                try {
                    is = new GZIPInputStream(context.getAssets().open("captcha.enc"));
                } catch (Exception e) {
                    is = context.getAssets().open("captcha.html");
                }
                ByteArrayOutputStream stringOutputStream = new ByteArrayOutputStream();
                copyStream(is, stringOutputStream);
                return stringOutputStream.toString("utf-8");
            } catch (IOException e) {
                throw new RuntimeException("fail to found captcha.enc", e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream os) throws IOException {
        byte[] bytes = new byte[512];
        int len;
        // Copies in 512-byte chunks until read returns 0 or -1.
        while ((len = in.read(bytes)) > 0) {
            os.write(bytes, 0, len);
        }
    }


    /**
     * Resumes the shared timers first, then does nothing more off the main thread. On the main
     * thread it drops pending messages, quits the worker looper, detaches from the parent and
     * disables JavaScript, so a destroyed view cannot load a captcha again.
     */
    private void releaseResources(){
        resumeTimers();
        if (Looper.myLooper() != Looper.getMainLooper()){
            return;
        }
        listener=null;
        mUIHandler.removeCallbacksAndMessages(null);
        configHandler.removeCallbacksAndMessages(null);
        if(workerThread!=null&&workerThread.getLooper()!=null){
            workerThread.getLooper().quit();
        }

        if(getHandler() != null){
            getHandler().removeCallbacksAndMessages(null);
        }
        removeAllViews();
        final ViewGroup mParent = (ViewGroup) getParent();
        if (null != mParent) {
            mParent.removeView(this);
        }
        getSettings().setJavaScriptEnabled(false);
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        this.setTag(null);
        this.clearHistory();
    }
}
