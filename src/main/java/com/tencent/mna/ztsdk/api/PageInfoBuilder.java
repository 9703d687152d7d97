/*
 * Assembles a page descriptor as a query-style string of key=value pairs joined by '&', with each
 * value passed through ZTReport's encoding. The setters store raw values, and build emits
 * pagename, page, tab1 and tab2 in that fixed order.
 */
package com.tencent.mna.ztsdk.api;

import android.text.TextUtils;

import com.tencent.mna.ztsdk.core.log.ZTLog;
import com.tencent.mna.ztsdk.report.ZTReport;

/**
 * 页面信息构造器
 */
public class PageInfoBuilder {

    private String pageName = "";
    private int pageType = 0;
    private String tab1 = "";
    private String tab2 = "";

    private void appendParam(StringBuffer sb, String key, String val) {

        // Null or empty values are skipped with a debug log instead of producing an empty pair.
        if (TextUtils.isEmpty(val)) {
            ZTLog.d("PageInfoBuilder", key + " is bad");

            return;
        }

        sb.append(key).append("=").append(ZTReport.INSTANCE.getEncodeString(val)).append("&");
    }

    public static PageInfoBuilder getBuilder() {
        return new PageInfoBuilder();
    }

    /**
     * @return 页面数据
     */
    public String build() {

        StringBuffer sb = new StringBuffer();

        appendParam(sb, "pagename", this.pageName);
        // pageType is an int, so this pair is never skipped; with no setter called, the output
        // still contains page with the encoded form of 0.
        appendParam(sb, "page", String.valueOf(this.pageType));
        appendParam(sb, "tab1", this.tab1);
        appendParam(sb, "tab2", this.tab2);

        String data = sb.toString();
        // Each appended pair ends with '&', so the last one is trimmed. With pageName "home",
        // pageType 3 and no tabs, the result is pagename=<encoded home>&page=<encoded 3>.
        if (data.endsWith("&")) {
            data = data.substring(0, data.length() - 1);
        }

        return data;
    }

    /**
     * 设置页面道路
     *
     * @param pageName 页面道路
     * @return 构造器
     */
    public PageInfoBuilder pageName(String pageName) {

        this.pageName = pageName;
        return this;
    }

    /**
     * 页面类型
     *
     * @param pageType 页面类型
     * @return 构造器
     */
    public PageInfoBuilder pageType(int pageType) {

        this.pageType = pageType;
        return this;
    }

    /**
     * tab1
     *
     * @param tab1 tab1
     * @return 构造器
     */
    public PageInfoBuilder tab1(String tab1) {

        this.tab1 = tab1;
        return this;
    }

    /**
     * @param tab2 tab2
     * @return 构造器
     */
    public PageInfoBuilder tab2(String tab2) {

        this.tab2 = tab2;
        return this;
    }
}
