/*
 * Reports events through a class loaded by name at runtime, reaching its getInstance result and
 * its reportEvent(int, String, Map) method by reflection. Both the instance and the method are
 * cached in static fields after the first success. While a lookup fails its field stays null, and
 * the lookup is retried on the next call. reportEvent fetches the instance, then the method, then
 * invokes it, and returns false at whichever step fails. The channel itself is a lazily created
 * singleton.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Log2;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 自定义事件上报渠道：平台通用上报
 */

public class TdmReportChannel implements ReportChannel {
    private static Method reportMethod = null; // 上报方式reportEvent
    private static Object instance = null; // 实例对象
    private static String tdmClassName = "com.tencent.tdm.TDataMaster";

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the JVM's class
         * initialization builds the singleton lazily and only once.
         */
        private static TdmReportChannel instance = new TdmReportChannel();
    }

    public static TdmReportChannel getInstance() {
        return TdmReportChannel.InstanceHolder.instance;
    }

    /**
     * 获取TDataMaster的单例对象
     * 没有获取成功会尝试重试
     * @return 上报类实例
     */
    private Object getTdmInstance() {
        Class<?> tdmClass = null;
        if (instance == null) {
            // The outer null test skips locking once a value is cached, and the inner test stops
            // two threads that both saw null from loading it twice.
            synchronized (this) {
                if (instance == null) {
                    try {
                        tdmClass = Class.forName(tdmClassName);
                    } catch (ClassNotFoundException e) {
                        Log2.debug("TdmReportChannel:::reportEvent ClassNotFoundException, msg:"
                                + e.getMessage());
                        return null;
                    }

                    try {
                        Method getInstanceMethod = tdmClass.getMethod("getInstance");
                        instance = getInstanceMethod.invoke(tdmClass);
                    } catch (NoSuchMethodException e) {
                        Log2.debug("TdmReportChannel:::reportEvent 1 no such method exception");
                    } catch (Exception e) {
                        Log2.debug("TdmReportChannel:::reportEvent 1 call method exception:" + e.getMessage());
                        return instance;
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isValid() {
        Object tdmInstance = this.getTdmInstance();
        boolean ret = tdmInstance != null;
        Log2.debug("TdmReportChannel:::checkValid:" + ret);
        return ret;
    }

    @Override
    public boolean reportEvent(String event, Map<String, String> entry, boolean immediate) {
        // A null map is rejected before any reflection is attempted.
        if (entry == null) {
            return false;
        }

        // 通过反射调用TDataMaster.reportEvent
        Object instanceObj = getTdmInstance();

        // 上报
        Method method = getReportMethod(instanceObj);
        return invokeReport(instanceObj, method, event, entry);
    }

    /**
     * 执行上报
     * @param instanceObj 上报平台实例
     * @param method 上报平台上报方法
     * @param event 事件名
     * @param entry 事件内容
     * @return 是否执行上报成功
     */
    private boolean invokeReport(Object instanceObj, Method method, String event, Map<String, String> entry) {
        if (method != null) {
            try {
                // The int literal is boxed to match the int parameter looked up in
                // getReportMethod. Any exception from the call, including one thrown inside the
                // reported method, makes the result false.
                method.invoke(instanceObj, 15014, event, entry);
            } catch (Exception e) {
                Log2.debug("TdmReportChannel:::reportEvent call method exception:" + e.getMessage());
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 获取上报平台上报方法
     * 没有获取成功会尝试重试
     * @param instanceObj 上报平台实例
     * @return 上报平台上报方法
     */
    private Method getReportMethod(Object instanceObj) {
        // Without an instance there is nothing to invoke on, so the method lookup is not tried and
        // stays uncached.
        if (null == instanceObj) {
            return null;
        }

        Class<?> tdmClass = null;
        if (reportMethod == null) {
            synchronized (this) {
                if (reportMethod == null) {
                    try {
                        tdmClass = Class.forName(tdmClassName);
                    } catch (ClassNotFoundException e) {
                        Log2.debug("TdmReportChannel:::reportEvent ClassNotFoundException, msg:"
                                + e.getMessage());
                        return null;
                    }

                    try {
                        // The signature must match exactly: int, String and Map, as later passed
                        // by invokeReport.
                        reportMethod = tdmClass.getMethod("reportEvent",
                                int.class, String.class, Map.class);
                    } catch (NoSuchMethodException e) {
                        Log2.debug("TdmReportChannel:::reportEvent no such method exception");
                    }
                }
            }
        }
        return reportMethod;
    }

    private TdmReportChannel() {

    }
}
