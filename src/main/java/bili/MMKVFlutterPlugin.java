/*
 * Bridges Flutter's "mmkv" method channel to native MMKV. On attach it loads the native library
 * once per process and registers itself as the call handler. It then answers "initializeMMKV",
 * which takes a root directory and an integer log level used as an ordinal into
 * MMKVLogLevel.values(), and "getSdkVersion". Any other method name is reported as not
 * implemented. Detaching only removes the handler.
 */
package bili;

import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * MMKV库Flutter插件
 *
 * 主要作用：
 * 1. 提供Flutter与原生MMKV存储的通信桥梁
 * 2. 处理Flutter端的方法调用请求
 * 3. 管理MMKV库的加载和初始化过程
 * 4. 支持获取设备SDK版本信息
 *
 * 设计特点：
 * - 实现了FlutterPlugin接口，支持插件生命周期管理
 * - 实现了MethodCallHandler接口，支持Flutter方法调用
 */
public class MMKVFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * 方法通道，用于Flutter与原生代码之间的通信
     */
    private MethodChannel methodChannel;

    /**
     * 获取设备SDK版本
     *
     * 注意：此方法获取的是系统SDK版本，而非Flutter SDK版本
     *
     * @return Android系统SDK版本号
     */
    private int getSdkVersion() {
        // Build.VERSION.SDK holds the API level as text, for example "33", which parses to 33.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * 标记mmkv库是否已加载，防止重复加载
     */
    private static boolean libraryLoaded = false;

    /**
     * 加载MMKV库
     *
     * 此方法确保MMKV库只被加载一次
     */
    private static void loadMmkvLibrary() {
        // The flag is static, so later engine attachments in the same process skip loadLibrary; it
        // is set only after loadLibrary returns, so a load that throws is attempted again next
        // time.
        if (libraryLoaded) {
            return;
        }

        System.loadLibrary("mmkv");
        libraryLoaded = true;
    }


    /**
     * 插件绑定到Flutter引擎时调用
     *
     * 负责初始化方法通道并注册方法调用处理器
     *
     * @param flutterPluginBinding 包含Flutter引擎绑定信息的对象
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // 首先加载MMKV库
        loadMmkvLibrary();

        // 创建方法通道并注册当前类为方法调用处理器
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mmkv");
        // The handler is registered only after the library is loaded, so no call reaches
        // onMethodCall before the native code is available.
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * 插件从Flutter引擎分离时调用
     *
     * @param binding 包含Flutter引擎绑定信息的对象
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // 移除方法调用处理器，解除引用
        methodChannel.setMethodCallHandler(null);
    }

    /**
     * 处理来自Flutter端的方法调用
     *
     * 根据不同的方法名执行相应操作并返回结果
     *
     * @param call 包含方法名和可能参数的方法调用对象
     * @param result 用于返回执行结果的回调对象
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // 处理mmkv初始化方法
        if (call.method.equals("initializeMMKV")) {
            // 获取根目录参数
            String rootDir = call.argument("rootDir");
            // 获取日志级别参数
            int logLevel = call.argument("logLevel");
            // 初始化mmkv并返回根目录
            result.success(MMKV.initialize(rootDir, MMKVLogLevel.values()[logLevel]));
        }
        // 处理获取SDK版本方法
        else if (call.method.equals("getSdkVersion")) {
            result.success(getSdkVersion());
        }
        // 处理未实现的方法
        else {
            // The Dart side receives this as a not-implemented error for the call.
            result.notImplemented();
        }
    }
}
