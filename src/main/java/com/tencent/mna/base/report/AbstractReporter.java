/*
 * Gates every write and report on one enabled flag, and leaves storage, sending and logging to
 * subclasses through the abstract put, putWithSeparator, doReport and printLog hooks. The public
 * add, append, report and reportIfEnabled check the flag first. A disabled reporter quietly drops
 * data but still returns itself, so chained calls keep working.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Log2;

/**
 * 事件上报基类，提供通用接口实现
 */
abstract class AbstractReporter implements Reporter {

    // 是否开启事件上报
    private boolean enabled = true;

    /**
     * 向event上报数据
     * @param k key
     * @param v value
     * @return 当前上报类
     */
    abstract Reporter put(String k, String v);

    /**
     * 向指定key下拼接内容
     * @param key key
     * @param v value
     * @param separator 分隔符
     * @return 当前上报类
     */
    abstract Reporter putWithSeparator(String key, String v, String separator);

    /**
     * 具体的上报方法，子类需要实现
     */
    abstract void doReport();

    /**
     * 打印日志监控上报内容
     */
    abstract void printLog();

    @Override
    public final Reporter add(String k, String v) {
        if (!this.isEnabled()) {
            return this;
        }

        return this.put(k, v);
    }

    public final Reporter append(String k, String v, String separator) {
        if (!this.isEnabled()) {
            return this;
        }

        return this.putWithSeparator(k, v, separator);
    }

    @Override
    public void report() {
        if (!this.isEnabled()) {
            // Unlike reportIfEnabled, an explicit report on a disabled reporter is logged as an
            // error instead of being silent.
            Log2.error("report event [" + getReportName() + "] failed for switch close");
            return;
        }
        Log2.debug("report event [" + getReportName() + "]");
        doReport();
    }

    @Override
    public final void reportIfEnabled() {
        if (!this.isEnabled()) {
            return;
        }
        doReport();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        Log2.debug("Reporter " + getReportName() + ", set usereport:" + enabled);
        // The flag starts true, and ReporterFactory sets it from the report switch right after
        // building each reporter.
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
