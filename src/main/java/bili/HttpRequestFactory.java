/*
 * Builds OkHttp GET and POST requests and wraps each in a handle. Both entry points go through
 * createRequestBuilder, which normalizes the URL and adds the host and caller headers. It sets
 * Connection: close when keep-alive is off and always sets a User-Agent. The POST path then turns
 * the body objects into an OkHttp RequestBody. The default User-Agent is built once from VM and
 * device build properties.
 */
package bili;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bible.net.http.HttpUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestFactory {

    /**
     * Computed once when the class loads; used whenever the ua argument is null or empty.
     */
    private static final String DEFAULT_USER_AGENT = buildUserAgent();

    /**
     * 生成get请求,返回Request
     *
     * @param context   Android上下文
     * @param ua        UA数据
     * @param validUrl  详细地址：需要验证的地址
     * @param headers   HTTP头
     * @param httpOption HTTP请求配置信息
     * @return Request
     * @throws MalformedURLException
     */
    public static HttpRequestHandle<Request> newRequest(Context context, String ua, String validUrl, HashMap<String, String> headers, HttpUtil.RequestOptions httpOption) throws MalformedURLException {
        // The context argument is not used; no method or body is set, so OkHttp's builder produces
        // a GET.
        Request.Builder builderPackager = createRequestBuilder(ua, validUrl, headers, httpOption);

        return new HttpRequestHandle<>(builderPackager.build());
    }

    /**
     * 生成post请求,返回Request
     *
     * @param context   Android上下文
     * @param ua        UA数据
     * @param validUrl  详细地址：需要验证的地址
     * @param headers   HTTP头
     * @param multipartBody post数据
     * @param httpOption HTTP请求配置信息
     * @return Request
     * @throws MalformedURLException
     */
    public static HttpRequestHandle<Request> newPostRequest(Context context, String ua, String validUrl, BaseHelper multipartBody, HashMap<String, String> headers, HttpUtil.RequestOptions httpOption) throws MalformedURLException {
        Request.Builder builderPackager = createRequestBuilder(ua, validUrl, headers, httpOption);
        RequestBody requestBody = buildRequestBody(multipartBody);
        // When no body comes back (an empty item list or an unhandled type), an empty body with no
        // media type is posted, because OkHttp's post requires a non-null body.
        builderPackager.post(requestBody != null ? requestBody : RequestBody.create((MediaType) null, new byte[0]));
        return new HttpRequestHandle<>(builderPackager.build());
    }

    @SuppressWarnings("WeakerAccess")
    private static Request.Builder createRequestBuilder(String ua, String validUrl, HashMap<String, String> headers, HttpUtil.RequestOptions http2Option) throws MalformedURLException {
        validUrl = HttpUtil.prepareUrl(validUrl);
        String host = HttpUtil.getHost(validUrl);
        Request.Builder builderPackager = new Request.Builder().url(validUrl);

        if (headers != null) {
            // Host and x-online-host are taken from the URL only when the caller's map lacks them,
            // and only when a header map is given at all. With null headers, neither is added.
            if (!headers.containsKey("x-online-host")) {
                builderPackager.addHeader("x-online-host", host);
            }
            if (!headers.containsKey("Host")) {
                builderPackager.addHeader("Host", host);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String key = header.getKey();
                // Entries with a null or empty key are skipped.
                if (!TextUtils.isEmpty(key)) {
                    builderPackager.addHeader(key, header.getValue());
                }
            }
        }

        if (http2Option != null) {
            // A null options object leaves the Connection header untouched.
            if (!http2Option.keepAlive) {
                builderPackager.addHeader("Connection", "close");
            }
        }

        // header replaces any User-Agent from the caller's map, so the ua argument or the default
        // always wins.
        builderPackager.header("User-Agent",
                TextUtils.isEmpty(ua) ? DEFAULT_USER_AGENT : ua);

        return builderPackager;
    }

    public static RequestBody buildRequestBody(BaseHelper multipartBody) {
        RequestBody requestBody;
        // An item list becomes a multipart form. Each item's child is converted, and items whose
        // child type is not handled are dropped; for example, three items with one unknown child
        // give two parts. If every item is dropped, OkHttp's build throws, because a multipart
        // body needs at least one part.
        if (multipartBody instanceof ItemListContainer) {
            ArrayList<ItemListContainer.Item> formBodyList = ((ItemListContainer) multipartBody).getItems();
            if (formBodyList != null && formBodyList.size() > 0) {
                MultipartBody.Builder bodybuilder = new MultipartBody.Builder();
                bodybuilder.setType(MultipartBody.FORM);
                for (ItemListContainer.Item item : formBodyList) {
                    RequestBody childBody = toRequestBody(item.child);
                    if (childBody != null) {
                        bodybuilder.addFormDataPart(item.key, item.value, childBody);
                    }
                }
                requestBody = bodybuilder.build();
            } else {
                // A null or empty list gives null, which newPostRequest replaces with an empty
                // body.
                requestBody = null;
            }
        } else {
            requestBody =
                    toRequestBody(multipartBody);
        }
        return requestBody;
    }

    /**
     * Returns null for any type other than the three handled here, including null input.
     */
    private static RequestBody toRequestBody(BaseHelper multipartBody) {
        RequestBody requestBody = null;
        if (multipartBody instanceof ByteArrayBody) {
            ByteArrayBody byteBody = (ByteArrayBody) multipartBody;
            requestBody = RequestBody.create(MediaType.parse(byteBody.getMimeType()), byteBody.getContent());
        } else if (multipartBody instanceof TextBody) {
            TextBody textBody = (TextBody) multipartBody;
            requestBody = RequestBody.create(MediaType.parse(textBody.getMimeType()), textBody.getText());
        } else if (multipartBody instanceof FileBody) {
            FileBody fileBody = (FileBody) multipartBody;
            // The file body is wrapped together with the FileBody's header.
            requestBody = new WrappedRequestBody(RequestBody.create(MediaType.parse(fileBody.getMimeType()), fileBody.getFile()), fileBody.getHeader());
        }
        return requestBody;
    }

    private static String buildUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version")); // such as 1.1.0
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE; // "1.0" or "3.4b5"
        // An empty release string falls back to 1.0.
        result.append(version.length() > 0 ? version : "1.0");

        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            // The model is appended only when it is non-empty.
            String model = HelperUtils.getDeviceModel("com.tencent.bible.net.http.okhttp.OkHttpUtil.getDefaultUserAgent");
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = Build.ID; // "MASTER" or "M4-rc20"
        // An empty build id leaves out the Build/ part. Example: VM 2.1.0, release 11, model X and
        // id RQ1 give Dalvik/2.1.0 (Linux; U; Android 11; X Build/RQ1).
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        // Escaping keeps the header value within printable ASCII, which OkHttp requires for header
        // values.
        return escapeNonAscii(result.toString());
    }

    /**
     * Escapes every character outside the printable ASCII range as \\uXXXX.
     */
    private static String escapeNonAscii(String in) {
        StringBuilder out = new StringBuilder();

        for (int i = 0, length = in.length(); i < length; i++) {
            char c = in.charAt(i);

            if (c > 31 && c < 127) {
                out.append(c);
            } else {
                out.append(
                        String.format(
                                "\\u%04x",
                                Integer.valueOf(c))
                );
            }
        }

        return out.toString();
    }
}
