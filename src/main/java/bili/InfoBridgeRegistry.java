/*
 * Registers three information-page handlers on MethodRouter by name, each passing the call's
 * argument map to the matching InfoJsApi method. The names resolve to these handlers only after
 * register has run. Each handler returns its result synchronously as the request return value.
 */
package bili;

import android.content.Context;

import java.util.Map;

/*----Begin----接口 资讯----Begin----Begin----Begin----Begin----Begin----Begin----Begin----Begin----Begin----*/
/**
 * 资讯
 */
public final class InfoBridgeRegistry {
    public static void register(Context context) {
        /*----Begin----获取资讯Title----Begin----Begin----Begin----Begin----Begin----Begin----Begin----Begin----*/
        MethodRouter.register("getInfoTitle", new ResultRequester() {
            @Override
            public String request(Map args, RouterCallback callback) {
                // Returns the title string from InfoJsApi unchanged.
                return InfoJsApi.getInfoTitle(args);
            }
        }, null);
        /*----End----获取资讯Title----End----End----End----End----End----End----End----End----End----End----*/

        /*----Begin----资讯上报----Begin----Begin----Begin----Begin----Begin----Begin----Begin----Begin----*/
        MethodRouter.register("infoReport", new ResultRequester() {
            @Override
            public Void request(Map args, RouterCallback callback) {
                InfoJsApi.infoReport(args);
                // Reporting yields no result, so the handler returns null as its Void value.
                return null;
            }
        }, null);
        /*----End----资讯上报----End----End----End----End----End----End----End----End----End----End----*/

        /*----Begin----更新列表与webView高度一致----Begin----Begin----Begin----Begin----Begin----Begin----*/
        MethodRouter.register("updateInfoScrollWebViewListHeight", new ResultRequester() {
            @Override
            public Boolean request(Map args, RouterCallback callback) {
                boolean openWebViewResult  = InfoJsApi.updateInfoScrollWebViewListHeight(args);
                // The boolean from the height update is passed through SchemaUtils.isTrue, and
                // that result is returned boxed as the handler's Boolean.
                return SchemaUtils.isTrue(openWebViewResult);
            }
        }, null);
        /*----End----更新列表与webView高度一致----End----End----End----End----End----End----End----End----*/
    }
}
/*----End----接口 资讯----End----End----End----End----End----End----End----End----End----End----End----End----End----*/
