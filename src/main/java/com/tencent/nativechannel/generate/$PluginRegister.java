/*
 * Registers a fixed set of native channel handlers with PluginRegistry, each under a string key
 * that the other side of the channel uses to reach it. Each handler is created by reflection
 * through its no-argument constructor and cast to ChannelHandler before it is registered. All
 * registrations share one try block, so they run in the order written, and the first instantiation
 * or cast failure stops every registration after it.
 */
package com.tencent.nativechannel.generate;

import androidx.annotation.Keep;

import bili.PluginRegistry;

import com.tencent.gamehelper.flutter.plugin.AccountMangerPlugin;
import com.tencent.gamehelper.flutter.plugin.AppPlugin;
import com.tencent.gamehelper.flutter.plugin.CircleManager;
import com.tencent.gamehelper.flutter.plugin.CommonBizPlugin;
import com.tencent.gamehelper.flutter.plugin.CrashReportPlugin;
import com.tencent.gamehelper.flutter.plugin.EnvironmentPlugin;
import com.tencent.gamehelper.flutter.plugin.GameManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.ImageLoaderPlugin;
import com.tencent.gamehelper.flutter.plugin.LocalRouterPlugin;
import com.tencent.gamehelper.flutter.plugin.MTAReportPlugin;
import com.tencent.gamehelper.flutter.plugin.NativeEventManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.NavigationPlugin;
import com.tencent.gamehelper.flutter.plugin.NetworkEnginePlugin;
import com.tencent.gamehelper.flutter.plugin.RoleManagerPlugin;
import com.tencent.gamehelper.flutter.plugin.WeaponWikiPlugin;
import com.tencent.native_channel.ChannelHandler;

@Keep
public class $PluginRegister {
    /**
     * Each call builds new handler instances; what a second call does with keys already in use
     * depends on PluginRegistry.
     */
    public static void registers() {
        try {
            // Class.newInstance throws InstantiationException or IllegalAccessException when the
            // class has no accessible no-argument constructor, and the cast throws
            // ClassCastException when the class does not implement ChannelHandler; either one
            // jumps straight to the catch.
            PluginRegistry.registerPlugin("account", (ChannelHandler) AccountMangerPlugin.class.newInstance());
            PluginRegistry.registerPlugin("enviroment", (ChannelHandler) EnvironmentPlugin.class.newInstance());
            CrashReportPlugin.Companion crashReportCompanion = CrashReportPlugin.Companion;
            PluginRegistry.registerPlugin("CrashReport", (ChannelHandler) CrashReportPlugin.class.newInstance());
            PluginRegistry.registerPlugin("role", (ChannelHandler) RoleManagerPlugin.class.newInstance());
            CircleManager.Companion circleManagerCompanion = CircleManager.Companion;
            PluginRegistry.registerPlugin("CircleManager", (ChannelHandler) CircleManager.class.newInstance());
            MTAReportPlugin.Companion mtaReportCompanion = MTAReportPlugin.Companion;
            PluginRegistry.registerPlugin("mta", (ChannelHandler) MTAReportPlugin.class.newInstance());
            PluginRegistry.registerPlugin("networkEngine", (ChannelHandler) NetworkEnginePlugin.class.newInstance());
            LocalRouterPlugin.Companion localRouterCompanion = LocalRouterPlugin.Companion;
            PluginRegistry.registerPlugin("localRouter", (ChannelHandler) LocalRouterPlugin.class.newInstance());
            NativeEventManagerPlugin.Companion nativeEventCompanion = NativeEventManagerPlugin.Companion;
            PluginRegistry.registerPlugin("NativeEvent", (ChannelHandler) NativeEventManagerPlugin.class.newInstance());
            CommonBizPlugin.Companion commonBizCompanion = CommonBizPlugin.Companion;
            PluginRegistry.registerPlugin("CommonBiz", (ChannelHandler) CommonBizPlugin.class.newInstance());
            PluginRegistry.registerPlugin("ImageLoader", (ChannelHandler) ImageLoaderPlugin.class.newInstance());
            PluginRegistry.registerPlugin("navigation", (ChannelHandler) NavigationPlugin.class.newInstance());
            PluginRegistry.registerPlugin("game", (ChannelHandler) GameManagerPlugin.class.newInstance());
            PluginRegistry.registerPlugin("app", (ChannelHandler) AppPlugin.class.newInstance());
            PluginRegistry.registerPlugin("cfgame", (ChannelHandler) WeaponWikiPlugin.class.newInstance());
        } catch (Exception e) {
            // A failure is only printed: handlers registered before it stay registered, the rest
            // are never registered, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}
