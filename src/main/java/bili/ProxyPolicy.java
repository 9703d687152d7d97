package bili;

import android.content.Context;

import com.tencent.bible.net.http.request.RequestInfo;
import com.tencent.bible.net.http.strategy.ProxyStrategy;

/**
 * 根据情况动态选择需要代理策略
 */
public interface ProxyPolicy {

    /**
     * @return 是否开启了
     */
    boolean isEnabled();

    /**
     * @param request 请求
     * @param cellular 蜂窝/非wifi
     * @return 指定的请求是否需要使用代理
     */
    boolean shouldUseProxy(RequestInfo request, int cellular);

    /**
     * 创建代理策略
     * @param context 实现代理策略可能需要的上下文
     * @param cellular 蜂窝/非wifi
     * @return 代理策略
     */
    ProxyStrategy createProxyStrategy(
            Context context,
            int cellular);
}
