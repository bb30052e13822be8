/*
 * Application class that sets up app-wide state at startup. It stores the context, configures the
 * shared EasyHttp client with channel-based headers, retries and timeouts, and only after the
 * stored privacy flag is set does it start the analytics and one-key-login SDKs. Its getResources
 * override keeps app text at the default font scale whatever the system font size. A static
 * name-to-activity map lets any code finish an activity it registered earlier under a name.
 */
package com.bravanex.team.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.bravanex.team.utils.ContextHolder;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.VersionUtils;
import com.umeng.commonsdk.UMConfigure;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
    /**
     * Set in onCreate, so it is null for any code that reads it before the application is created.
     */
    public static Context context;
    /**
     * Keyed by caller-chosen name; registering a second activity under the same name replaces the
     * first without finishing it.
     */
    private static Map<String, Activity> destroyMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ContextHolder.initContext(this);
        initEasyHttp();
        // The flag defaults to false, so on a fresh install both SDKs stay uninitialized until
        // something stores "is_agree_privacy" as true.
        if (SPUtils.getBoolean("is_agree_privacy", false, this)){
            //预初始化
            UMConfigure.preInit(this,"YOUR_UMENG_APPKEY",VersionUtils.getChannelName(this));
            //正式初始化
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", VersionUtils.getChannelName(this), UMConfigure.DEVICE_TYPE_PHONE, "");
            //初始化闪验登录
            initShanYanSDK();
        }
    }



    public static Context getContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here runs the override below, which resets a non-default font scale
        // before the superclass sees the new configuration.
        if (newConfig.fontScale != 1)
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // setToDefaults resets every configuration field, not just fontScale, so a system font
        // scale such as 1.3 is brought back to 1 and all other fields are also replaced by their
        // defaults.
        if (configuration.fontScale != 1)
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void initShanYanSDK() {
        OneKeyLoginManager.getInstance().setDebug(false);//关闭log
        OneKeyLoginManager.getInstance().init(context, "YOUR_SHANYAN_APP_ID",//注册闪验appId
                (code, result) -> Log.e("hmh","BaseApplication>>>闪验初始化："+"code>>>"+code+"   result=="+result));
    }

    private void initEasyHttp() {
        EasyHttp.init(this);//默认初始化
        //需要添加头
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        String appid = "";
        // Matching ignores case, so a channel named "Xiaomi" still gets "420"; an empty or
        // unlisted channel leaves appid empty, and that empty value is still sent as a header.
        if (!TextUtils.isEmpty(channelName)) {
            //小米
            if ("xiaomi".equalsIgnoreCase(channelName)) {
                appid = "420";
            }else if ("VIVO".equalsIgnoreCase(channelName)) {
                appid = "408";
            }else if ("OPPO".equalsIgnoreCase(channelName)){
                appid = "419";
            }else if ("huawei".equalsIgnoreCase(channelName)) {
                appid = "409";
            }else if ("meizu".equalsIgnoreCase(channelName)) {
                appid = "390";
            }
        }

        HttpHeaders headers = new HttpHeaders();
        headers.put("appid",appid);//渠道对应的appid
        headers.put("marketchannel", VersionUtils.getChannelName(this));//渠道名
        headers.put("systemmodel", "android");
        headers.put("ASO", "1");
        // These headers are attached to every request. Read and connect timeouts are 30 000 ms,
        // which is 30 seconds each, and a failed request is retried once after a 500 ms delay.
        EasyHttp.getInstance()
                .addCommonHeaders(headers)//设置全局公共头
                .debug("EasyHttp", true)//打开该调试开关并设置TAG,不需要就不要加入该行
                .setRetryCount(1)//默认网络不好自动重试
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500)//每次延时叠加500ms
                .setReadTimeOut(30 * 1000)
                .setConnectTimeout(30 * 1000);
    }

    //维护多个Activity的生命周期
    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    /**
     * Finishes the activity stored under the name and drops it from the map.
     */
    public static void destroyActivity(String activityName) {
        // remove returns null for an unknown name, so nothing is finished in that case; removing
        // first also keeps a finished activity from staying in the map.
        Activity activity = destroyMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
