/*
 * Singleton front end over the xUtils HTTP client with three request styles. post parses a JSON
 * reply through routeJson, requestSave downloads to a file, and httpRequestX hands back the raw
 * body. Each one checks connectivity first. Offline requests never touch the network and answer
 * through a task posted with x.task(): post reads a previously cached body and requestSave accepts
 * an already saved file. Online requests show the caller's waiting dialog, and NetCallback turns
 * failures into onNetError and dismisses the dialog when xUtils finishes. Callbacks that are
 * IComponentInit and already destroyed receive nothing.
 */
package com.dalvifen.qinghai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IComponentInit;
import com.dalvifen.qinghai.component.INetResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网络请求（xUtils3），结果在主线程回调 INetResult：
 * post 的返回为 JSON，status 为 1 时 onNetSuccess，否则 onNetError（错误类型见 NetResultBean）。
 * 设置了 saveFilePath 的 post 请求把成功的返回写入该文件，无网络时从该文件读取。
 */
public class NetXutils {

    /**
     * 网络状态：无网络
     */
    public static final int NET_NONE = 0;
    /**
     * 网络状态：WIFI 等非移动网络
     */
    public static final int NET_WIFI = 1;
    /**
     * 网络状态：移动网络
     */
    public static final int NET_MOBILE = 2;

    /**
     * Created lazily under the class lock in instance().
     */
    private static NetXutils netXutils;

    public static synchronized NetXutils instance() {
        if (netXutils == null) {
            netXutils = new NetXutils();
        }
        return netXutils;
    }

    public HttpManager getHttp() {
        return x.http();
    }

    /**
     * POST 请求，返回 JSON
     */
    public void post(final int code, final RequestParams params, final INetResult callback) {
        // Read once so the offline branch can use it as a cache to read and the online branch as a
        // cache to write.
        final String saveFilePath = params.getSaveFilePath();
        if (!isNetworkAvailable()) {
            // 无网络时读取缓存
            final File saveFile = TextUtils.isEmpty(saveFilePath) ? null : new File(saveFilePath);
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    if (isCallDestroy(callback)) {
                        return;
                    }
                    // readFile returns null on any read failure, which is treated like a missing
                    // cache.
                    String cache = saveFile != null && saveFile.exists() ? readFile(saveFile) : null;
                    if (cache != null) {
                        LogUtils.e("无网络，读取缓存", saveFilePath);
                        // Passing null as the save path keeps the cached body from being rewritten
                        // with itself.
                        routeJson(code, cache, null, callback);
                    } else {
                        callback.onNetError(noNetError(code));
                    }
                }
            });
            return;
        }
        // Shown only for online requests; NetCallback.onFinished dismisses it.
        showWaitingDialog(callback);
        LogUtils.e("请求", params.getUri(), params);
        x.http().post(params, new NetCallback<String>(code, params, callback) {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("返回", params.getUri(), result);
                // A destroyed caller gets no result, and its cache file is not updated either.
                if (isCallDestroy(callback)) {
                    return;
                }
                routeJson(code, result, saveFilePath, callback);
            }
        });
    }

    /**
     * 下载到 params 的 saveFilePath，完成后 onNetSuccess（resultString 为文件路径）；
     * 无网络时该文件已存在则直接 onNetSuccess
     */
    public void requestSave(final int code, final RequestParams params, final INetResult callback) {
        if (!isNetworkAvailable()) {
            final File saveFile = new File(params.getSaveFilePath());
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    if (isCallDestroy(callback)) {
                        return;
                    }
                    // Any existing file at the path counts as success, with its absolute path as
                    // resultString.
                    if (saveFile.exists()) {
                        callback.onNetSuccess(rawResult(code, saveFile.getAbsolutePath()));
                    } else {
                        callback.onNetError(noNetError(code));
                    }
                }
            });
            return;
        }
        showWaitingDialog(callback);
        LogUtils.e("下载", params.getUri(), params.getSaveFilePath());
        // With the File callback type, xUtils saves the body to the params' save path and hands
        // back that file.
        x.http().get(params, new NetCallback<File>(code, params, callback) {
            @Override
            public void onSuccess(File file) {
                if (!isCallDestroy(callback)) {
                    callback.onNetSuccess(rawResult(code, file.getAbsolutePath()));
                }
            }
        });
    }

    /**
     * 请求并原样返回 resultString（不判断 status）
     */
    public void httpRequestX(HttpMethod method, final int code, final RequestParams params, final INetResult callback) {
        if (!isNetworkAvailable()) {
            // Offline, this style has no cache fallback and always reports the no-network error.
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    if (!isCallDestroy(callback)) {
                        callback.onNetError(noNetError(code));
                    }
                }
            });
            return;
        }
        showWaitingDialog(callback);
        x.http().request(method, params, new NetCallback<String>(code, params, callback) {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("返回", params.getUri(), result);
                if (!isCallDestroy(callback)) {
                    // The body is passed through without the status checks that post applies.
                    callback.onNetSuccess(rawResult(code, result));
                }
            }
        });
    }

    /**
     * 解析 JSON 返回：status 为 1（或没有 status 字段）为成功，其它为数据错误
     *
     * @param saveFilePath 成功时写入的缓存文件，可为 null
     */
    private void routeJson(int code, String body, String saveFilePath, INetResult callback) {
        String message = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            // Bare primitives such as a plain string or number go to the parse-error branch. JSON
            // arrays pass without a status check.
            if (element == null || element.isJsonNull() || element.isJsonPrimitive()) {
                throw new IllegalStateException("not a JSON object or array");
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                JsonElement messageElement = object.get("message");
                // message is taken only when it is a primitive, so an object or array message
                // leaves it null.
                if (messageElement != null && messageElement.isJsonPrimitive()) {
                    message = messageElement.getAsString();
                }
                JsonElement statusElement = object.get("status");
                // A missing or null status counts as success. A numeric or numeric-string status
                // other than 1 is a data error: {"status":0,"message":"x"} gives onNetError with
                // message x and nothing cached. A non-numeric status string throws and becomes a
                // parse error.
                if (statusElement != null && !statusElement.isJsonNull() && statusElement.getAsInt() != 1) {
                    callback.onNetError(new NetResultBean.ResultError(code, message, NetResultBean.CODE_ERROR_DATA_FAIL));
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.e("数据解析失败", body);
            callback.onNetError(new NetResultBean.ResultError(code, "数据解析失败", NetResultBean.CODE_ERROR_DATA_PARASE_FAIL));
            return;
        }
        // The cache is written only after the body passed the checks, so offline reads replay the
        // last successful reply.
        if (!TextUtils.isEmpty(saveFilePath)) {
            writeFile(new File(saveFilePath), body);
        }
        NetResultBean.Result result = new NetResultBean.Result(code, message);
        // The success result carries the full body for the caller to parse.
        result.resultString = body;
        callback.onNetSuccess(result);
    }

    /**
     * xUtils 回调：请求失败转为 onNetError，结束时关闭等待框
     */
    private abstract static class NetCallback<T> implements Callback.CommonCallback<T> {
        /**
         * Request code, params and receiver are captured per request, so errors are tagged and the
         * dialog is closed for the right caller.
         */
        private final int code;
        private final RequestParams params;
        private final INetResult callback;

        NetCallback(int code, RequestParams params, INetResult callback) {
            this.code = code;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // isOnCallback marks exceptions thrown from the onSuccess handlers. Those are only
            // logged, so a failure in result handling is not also reported as a network failure.
            if (isOnCallback) {
                // 回调方法内抛出的异常，不作为网络错误
                LogUtils.e("回调异常", params.getUri(), ex);
                ex.printStackTrace();
                return;
            }
            LogUtils.e("请求失败", params.getUri(), ex);
            if (isCallDestroy(callback)) {
                return;
            }
            callback.onNetError(new NetResultBean.ResultError(code, "网络请求失败,请稍后重试!", NetResultBean.CODE_ERROR_NET_FAIL));
        }

        /**
         * Cancellation delivers nothing to the caller; onFinished still closes the dialog.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // xUtils calls this after success, error or cancel, so the dialog closes on every
            // path.
            dismWaitingDialog(callback);
        }
    }

    private static NetResultBean.ResultError noNetError(int code) {
        return new NetResultBean.ResultError(code, "网络连接不可用!", NetResultBean.CODE_ERROR_NONET);
    }

    /**
     * 原样返回的结果（字符串或文件路径）
     */
    private static NetResultBean.Result rawResult(int code, String resultString) {
        // The message is empty; the payload is resultString.
        NetResultBean.Result result = new NetResultBean.Result(code, "");
        result.resultString = resultString;
        return result;
    }

    private static boolean isCallDestroy(INetResult callback) {
        // Callers that are not IComponentInit are never treated as destroyed.
        return callback instanceof IComponentInit && ((IComponentInit) callback).isCallDestroy();
    }

    private static void showWaitingDialog(INetResult callback) {
        // Dialog calls are skipped for plain INetResult callers and for destroyed components.
        if (callback instanceof IComponentInit && !isCallDestroy(callback)) {
            ((IComponentInit) callback).showWaitingDialog();
        }
    }

    private static void dismWaitingDialog(INetResult callback) {
        if (callback instanceof IComponentInit && !isCallDestroy(callback)) {
            ((IComponentInit) callback).dismWaitingDialog();
        }
    }

    private static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered before decoding, so multi-byte UTF-8 characters split across
            // 4096-byte reads stay intact.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeFile(File file, String body) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing parent directories so the first cache write to a new path succeeds.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes("UTF-8"));
        } catch (Exception e) {
            // Write failures are only logged; the request still reports success.
            e.printStackTrace();
        }
    }

    /**
     * @return 是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        return getNetWorkStatus() != NET_NONE;
    }

    /**
     * @return 网络状态：0 无网络，1 WIFI 等，2 移动网络
     */
    public static int getNetWorkStatus() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns null when no network is active, for example in airplane mode.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Only TYPE_MOBILE counts as mobile. Any other connected type, such as Wi-Fi or Ethernet,
        // is reported as NET_WIFI.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_MOBILE;
        }
        return NET_WIFI;
    }
}
