/*
 * Sends string requests through CallServer and reports results to a
 * BaseModel.OnDataResponseListener. jwtRequestNoApis, POST by default, adds encrypted device
 * fields to the caller's parameter map. It screens each response by its JSON code before calling
 * onSucceed or onFailed. RequestGet, GET by default, sends the map unchanged, adds an encrypted
 * X-Cookies header for image requests and passes any non-empty body to onSucceed. Both tag each
 * request with the caller's sign for cancelRequest, and the requestCode comes back to the listener
 * as what.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.belvitec.godTurtle.tv.BaseApplication;
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared instance. Requests go through CallServer, and requestCode comes back to the
 * listener as the what argument.
 */
public class HttpManager {
    private static boolean flag;
    private static final HttpManager ourInstance = new HttpManager();
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static HttpManager getInstance() {
        return ourInstance;
    }

    private HttpManager() {
    }

    /**
     * 不带apis的请求
     */
    public void jwtRequestNoApis(Object sign, int requestCode, String url, Map<String, Object> paramsMap, final BaseModel.OnDataResponseListener listener) {
        // Shorthand that fixes the method to POST.
        jwtRequestNoApis(sign, requestCode, RequestMethod.POST, url, paramsMap, listener);
    }

    public void RequestGet(Object sign, int requestCode, String url, Map<String, Object> paramsMap, final BaseModel.OnDataResponseListener listener) {
        // Shorthand that fixes the method to GET.
        RequestGet(sign, requestCode, RequestMethod.GET, url, paramsMap, listener);
    }

    /**
     * 不带apis的请求
     */
    public void jwtRequestNoApis(Object sign, int requestCode, RequestMethod requestMethod, String url, Map<String, Object> paramsMap, final BaseModel.OnDataResponseListener listener) {
        try {
            Request<String> request = NoHttp.createStringRequest(url, requestMethod);
            // Connect and read timeouts are 50 seconds each.
            request.setConnectTimeout(50 * 1000);
            request.setReadTimeout(50 * 1000);

            // Every request except the host-IP lookup gets the encrypted platform, version and
            // mask fields. The host-IP request goes out with no parameters at all, so paramsMap is
            // ignored for it.
            if (requestCode != Constance.INSTANCE.getGET_HOST_IP()) {
                SPUtils spUtils = SPUtils.getInstance();
                // Every field value is encrypted with the same key from ConstStrings; platform
                // always encrypts the fixed value "1".
                String platform = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), "1");
                String appVersion = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), VersionUtil
                        .INSTANCE
                        .getAppVersionName(com.blankj.utilcode.util.Utils.getApp()));

                // mask is derived from the device's ANDROID_ID.
                String mask = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(),
                        Settings.System.getString(com.blankj.utilcode.util.Utils.getApp().getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID));

                // ip is added only when the application instance reports a user IP, but the value
                // sent is the one stored in SPUtils under the user-IP key.
                if (!TextUtils.isEmpty(BaseApplication.Companion.getMInstance().getUserIp())) {
                    paramsMap.put("ip", OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), spUtils.getString(ConstStrings.INSTANCE.getUserIp())));
                }

                // These puts change the caller's map, so a reused map carries the fields into its
                // next request. paramsMap must be non-null and writable here, or the catch below
                // swallows the error.
                paramsMap.put("platform", platform);
                paramsMap.put("version", appVersion);
                paramsMap.put("mask", mask);

                request.add(paramsMap);
                Logger.d("请求参数：" + paramsMap + "*********请求接口：" + url);
            }
            // The sign lets cancelRequest later remove this request together with any others made
            // with the same sign.
            request.setCancelSign(sign);
            CallServer.getInstance().add(requestCode, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {
                    if (listener != null) {
                        listener.onStart(what);
                    }
                }

                @Override
                public void onSucceed(int what, Response response) {
                    String json = response.get().toString();
                    Logger.d("数据返回" + json + "*************** " + "Url" + url);
                    //第一步验证code,是不是200等
                    if (!TextUtils.isEmpty(json)) {
                        if (listener != null) {
                            String code = JSONUtils.getString(json, "code");
                            String msg = JSONUtils.getString(json, "msg");
                            if (code != null) {
                                // Six codes count as success, and the full JSON goes to onSucceed
                                // for the caller to read. Any other code reaches onFailed with the
                                // server's msg, and nothing is reported when msg is empty.
                                if (code.equals("200") || code.equals("10041") || code.equals("-3") || code.equals("-4") || code.equals("14010") || code.equals("10033")) {
                                    listener.onSucceed(what, json);
                                } else {
                                    //验证不通过
                                    if (!TextUtils.isEmpty(msg)) {
                                        listener.onFailed(what, msg);
                                    }
                                }
                            } else {
                                // When the body has no code field, onFailed receives the whole
                                // JSON text instead of msg, again only if msg is non-empty.
                                if (!TextUtils.isEmpty(msg)) {
                                    listener.onFailed(what, json);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, Response response) {
                    Logger.d("response.responseCode()" + response.responseCode());
                    Logger.e("接口地址" + url + response.toString());
                    String msg = "";
                    // The error body is parsed as JSON to pull out msg. Without a body, or with
                    // one that is not JSON (a gateway's HTML page), msg stays empty.
                    if (response != null && response.get() != null && JSONUtils.IsJSONObject(response.get().toString())) {
                        //有返回值
                        JSONObject jsonObject = JSON.parseObject(response.get().toString());
                        msg = jsonObject.getString("msg");
                    }
                    if (listener != null) {
                        // The listener gets msg, which is empty when the body was absent or not
                        // JSON, and null when the JSON has no msg field.
                        listener.onFailed(requestCode, msg);
                    }
                }

                @Override
                public void onFinish(int what) {
                    if (listener != null) {
                        listener.onFinish(what);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or queuing the request are only printed; the listener
            // receives no callback.
            e.printStackTrace();
        }
    }

    public void RequestGet(Object sign, int requestCode, RequestMethod requestMethod, String url, Map<String, Object> paramsMap, final BaseModel.OnDataResponseListener listener) {
        try {
            Request<String> request = NoHttp.createStringRequest(url, requestMethod);
            request.setConnectTimeout(50 * 1000);
            request.setReadTimeout(50 * 1000);
            // Unlike the POST path, a null map is allowed here and no device fields are added.
            if (paramsMap != null) {
                Logger.d("请求参数：" + paramsMap + "*********请求接口：" + url);
                request.add(paramsMap);
            }

            // Only image requests carry the header; the token, MAC address, version and platform
            // are each encrypted with the same key.
            if (requestCode == Constance.INSTANCE.getGET_IMAGE()) {
                SPUtils spUtils = SPUtils.getInstance();
                String platform = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), "1");
                String appVersion = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), VersionUtil.INSTANCE.getAppVersionName(com.blankj.utilcode.util.Utils.getApp()));

                String ts = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), spUtils.getString(ConstStrings.INSTANCE.getToken()));
                String mac = OSDecodeAndEncrypt.INSTANCE.enCryptKey(ConstStrings.INSTANCE.getGOLINKENCRYKEY(), MacUtils.getMacFromHardware(BaseApplication.Companion.getMInstance()));

                StringBuffer stringBuffer = new StringBuffer();

                // The header value takes the form TS:<token>;MA:<mac>;VN:<version>;PM:<platform>;
                // with each part encrypted.
                stringBuffer.append("TS:" + ts + ";");
                stringBuffer.append("MA:" + mac + ";");
                stringBuffer.append("VN:" + appVersion + ";");
                stringBuffer.append("PM:" + platform + ";");
                request.addHeader("X-Cookies", stringBuffer.toString());
            }
            request.setCancelSign(sign);
            CallServer.getInstance().add(requestCode, request, new OnResponseListener() {
                @Override
                public void onStart(int what) {
                    if (listener != null) {
                        listener.onStart(what);
                    }
                }

                @Override
                public void onSucceed(int what, Response response) {
                    cancelRequest(this);
                    String json = response.get().toString();
                    Logger.d("数据返回" + json + "*************** " + "Url" + url);
                    if (!TextUtils.isEmpty(json)) {
                        if (listener != null) {
                            // An exception thrown by the listener's onSucceed, such as a parse
                            // error, is turned into onFailed carrying the raw JSON.
                            try {
                                //执行正常流程
                                listener.onSucceed(what, json);
                            } catch (Exception e) {
                                Logger.e(HttpManager.class.getSimpleName(), "数据解析错误");
                                e.printStackTrace();
                                //数据解析错误
                                listener.onFailed(what, json);
                            }

                        }
                    }
                }

                @Override
                public void onFailed(int requestCode, Response response) {
                    // Failures are not forwarded; for a failed request the listener sees only
                    // onStart and onFinish.
                    cancelRequest(this);
                }

                @Override
                public void onFinish(int what) {
                    cancelRequest(this);
                    if (listener != null) {
                        listener.onFinish(what);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes sign to CallServer.cancelBySign; it must be the same object given as sign when the
     * request was made.
     */
    public void cancelRequest(Object sign) {
        CallServer.getInstance().cancelBySign(sign);
    }


}
