package bili;

import java.io.File;
import java.io.IOException;

/**
 * HTTP 请求构建与执行工具类。
 * <p>
 * 提供普通 HTTP 请求、文件下载以及带进度跟踪的请求体发送能力，
 * 并自动设置 User-Agent 与请求头。
 *
 */
public final class HttpRequestHelper {

    /** 全局默认 User-Agent，请求自身未设置时使用 */
    private static String userAgent;

    /**
     * 执行一个 HTTP 请求并返回响应。
     * <p>
     * 该方法会根据 {@link JsonBuilders#getMethod()} 的返回值选择对应的请求方法，
     * 并自动注入 User-Agent 和 Headers。
     *
     * @param request 请求配置对象，包含 URL、方法、请求体、头信息等
     * @return 服务器响应的 {@link HttpResponse} 对象
     * @throws RequestErrors.RequestException 网络请求异常
     */
    public static HttpResponse execute(JsonBuilders request) throws RequestErrors.RequestException {
        try {
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(request.getUrl());
            // Headers go on the builder before the method is chosen; the same builder is used
            // throughout.
            applyHeaders(requestBuilder, request);

            // Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 PATCH. Any other code leaves
            // the builder's method as it was.
            switch (request.getMethod()) {
                case 0:
                    requestBuilder = requestBuilder.get();
                    break;
                case 1:
                    requestBuilder = requestBuilder.post(request.getRequestBody());
                    break;
                case 2:
                    requestBuilder = requestBuilder.put(request.getRequestBody());
                    break;
                case 3:
                    requestBuilder = requestBuilder.delete(request.getRequestBody());
                    break;
                case 4:
                    requestBuilder = requestBuilder.head();
                    break;
                case 5:
                    requestBuilder = requestBuilder.patch(request.getRequestBody());
                    break;
            }

            HttpRequest httpRequest = requestBuilder.build();
            // Each call attaches a fresh RequestCall to the request before executing.
            request.setRequestCall(new RequestCall());

            return request.getHttpClient().execute(httpRequest);
        } catch (IOException e) {
            // Only IOException is wrapped; runtime exceptions pass through unchanged.
            throw new RequestErrors.RequestException(e);
        }
    }

    /**
     * 将请求配置中的请求头信息应用到请求构建者上。
     * <p>
     * 自动添加 User-Agent（请求未设置时使用全局 {@link #userAgent}），
     * 并添加 {@link HttpHeaders} 中的自定义 Header。
     *
     * @param builder 请求构建者
     * @param request 包含请求头信息的请求配置对象
     */
    public static void applyHeaders(HttpRequest.Builder builder, JsonBuilders request) {
        // 如果请求本身包含 User-Agent，直接使用；否则使用全局默认 User-Agent
        if (request.getUserAgent() != null) {
            String userAgent = request.getUserAgent();
            builder.header("User-Agent", userAgent);
        } else if (HttpRequestHelper.userAgent != null) {
            // The global value is copied into the request, so the getUserAgent check further down
            // sees it too.
            request.setUserAgent(HttpRequestHelper.userAgent);
            String userAgent = HttpRequestHelper.userAgent;
            builder.header("User-Agent", userAgent);
        }

        // 添加自定义 Header
        HttpHeaders requestHeaders = request.getHeaders();
        if (requestHeaders != null) {
            // User-Agent is set again after the custom headers are added, but only when those
            // headers carry none of their own.
            builder.headers(requestHeaders);

            // 如果配置了 User-Agent 但 Header 中没有，补充添加
            if (request.getUserAgent() != null && !requestHeaders.names().contains("User-Agent")) {
                builder.header("User-Agent", request.getUserAgent());
            }
        }
    }

    /**
     * 下载文件到本地。
     * <p>
     * 通过 GET 请求获取文件内容，并将其保存到请求指定的目录和文件名中。
     * 下载失败时删除已存在的目标文件。
     *
     * @param request 包含下载 URL、存储目录和文件名的请求配置
     * @return 服务器响应的 {@link HttpResponse} 对象
     * @throws RequestErrors.RequestException 下载过程中发生 I/O 异常
     */
    public static HttpResponse downloadToFile(JsonBuilders request) throws RequestErrors.RequestException {
        try {
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(request.getUrl());
            applyHeaders(requestBuilder, request);
            // Downloads always use GET, whatever method the request specifies.
            HttpRequest httpRequest = requestBuilder.get().build();
            request.setRequestCall(new RequestCall());

            HttpResponse response = request.getHttpClient().execute(httpRequest);
            DownloadUtils.saveToFile(response, request.getDirPath(), request.getFileName());
            return response;
        } catch (IOException e) {
            // 下载失败时清理可能已创建的文件
            try {
                // Deletes the target at dirPath + separator + fileName if it exists. The delete
                // result is ignored. Cleanup errors are only printed, so the original IOException
                // is still the one rethrown.
                File tmpFile = new File(request.getDirPath() + File.separator + request.getFileName());
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new RequestErrors.RequestException(e);
        }
    }

    /**
     * 发送带有请求体的 HTTP 请求。
     * <p>
     * 使用 {@link ProgressRequestBody} 包装请求体，以支持上传进度跟踪。
     *
     * @param request 包含 URL、请求体和进度监听器的请求配置
     * @return 服务器响应的 {@link HttpResponse} 对象
     * @throws RequestErrors.RequestException 网络请求异常
     */
    public static HttpResponse executeWithBody(JsonBuilders request) throws RequestErrors.RequestException {
        try {
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(request.getUrl());
            applyHeaders(requestBuilder, request);

            RequestBody2 originalBody = request.getUploadBody();
            // The upload body is always wrapped and always sent as POST. The request's listener is
            // passed to the wrapper.
            ProgressRequestBody progressBody = new ProgressRequestBody(originalBody, request.getUploadProgressListener());
            HttpRequest httpRequest = requestBuilder.post(progressBody).build();
            request.setRequestCall(new RequestCall());

            return request.getHttpClient().execute(httpRequest);
        } catch (IOException e) {
            throw new RequestErrors.RequestException(e);
        }
    }
}
