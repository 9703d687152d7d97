/*
 * Bridges synchronous channel calls to native game identity and a typed key-value store. Three
 * getters return the platform id and the current game and sub-game ids from AccountMgr. The other
 * handlers form set/get pairs per value type (string, int, double, boolean, map). Each of them
 * reads the "key" argument and hands it to the matching KeyValueStore call.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.GameIdMapping
import bili.KeyValueStore
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.native_channel.ChannelHandler

class GameManagerPlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {

        registerSyncMethodHandler("getCGameId") {
            GameIdMapping.platformId
        }

        registerSyncMethodHandler("getCurrentGameId") {
            AccountMgr.getInstance().currentGameId
        }

        registerSyncMethodHandler("getCurrentSubGameId") {
            AccountMgr.getInstance().currentSubGameId
        }

        registerSyncMethodHandler("setMMKVString") {
            // getArgument infers its type from the parameter it feeds, so key and value are read
            // as whatever putString expects.
            KeyValueStore.putString(getArgument("key"), getArgument("value"))
        }

        registerSyncMethodHandler("getMMKVString") {
            KeyValueStore.getString(getArgument("key"))
        }

        registerSyncMethodHandler("setMMKVInt") {
            // Ints, doubles and booleans are read with typed getters instead of getArgument, so
            // the value stored matches the type in the method name.
            KeyValueStore.putInt(getArgument("key"), getInt("value"))
        }

        registerSyncMethodHandler("getMMKVInt") {
            KeyValueStore.getInt(getArgument("key"))
        }

        registerSyncMethodHandler("setMMKVDouble") {
            KeyValueStore.putDouble(getArgument("key"), getDouble("value"))
        }

        registerSyncMethodHandler("getMMKVDouble") {
            KeyValueStore.getDouble(getArgument("key"))
        }

        registerSyncMethodHandler("setMMKVBool") {
            KeyValueStore.putBoolean(getArgument("key"), getBoolean("value"))
        }

        registerSyncMethodHandler("getMMKVBool") {
            KeyValueStore.getBoolean(getArgument("key"))
        }

        registerSyncMethodHandler("setMMKVDictionary") {
            // The map is passed through as received, so its entries keep whatever types the caller
            // sent.
            KeyValueStore.putMap(getArgument("key"), getArgument("value"))
        }

        registerSyncMethodHandler("getMMKVDictionary") {
            KeyValueStore.getMap(getArgument("key"))
        }
    }
}
