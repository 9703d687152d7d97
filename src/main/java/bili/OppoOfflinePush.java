/*
 * Push helper for OPPO devices using the Heytap push SDK. init creates the notification channel,
 * feeds two manifest meta values to both XGPushConfig and HeytapPushManager, and registers when
 * the device supports push. The registration id returned on registration is reported to
 * PushRegistrar. onReceive reads an "operation" extra from a delivered intent and passes it to
 * PushMessageHandler.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.common.log.TLog;

import java.util.Iterator;
import java.util.Set;

public class OppoOfflinePush implements PushHelper {
   /**
    * Logs each extra until the key "operation" is found and returns its string. It returns null
    * when there are no extras, no key set or no such key. Bundle.getString gives null for a
    * non-string value, which onReceive then drops.
    */
   private String extractOperation(Intent intent) {
      BaseBundle bundle = intent.getExtras();
      if (bundle == null) {
         return null;
      } else {
         Set<String> keySet = bundle.keySet();
         if (null != keySet) {
            Iterator iterator = keySet.iterator();

            while(iterator.hasNext()) {
               String key = (String)iterator.next();
               String value = bundle.getString(key);
               TLog.i("OppoOfflinePush", "oppo push custom data,key = " + key + ":value = " + value);
               if (TextUtils.equals("operation", key)) {
                  return value;
               }
            }
         }

         return null;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String operation = this.extractOperation(intent);
      if (operation != null) {
         PushMessageHandler.handle(context, operation);
      }

   }

   @Override
   public void init(Context context) {
      NotificationUtil.createGameHelperChannel(context);
      // The oppoPushAppId meta value serves as the id for XGPushConfig and as the key argument of
      // register. The oppoPushAppKey meta value serves as the key for XGPushConfig and as the
      // secret argument of register.
      String oppoAppKey = AppConfig.getMetaValue("oppoPushAppId");
      String oppoAppSecret = AppConfig.getMetaValue("oppoPushAppKey");
      XGPushConfig.setOppoPushAppId(context, oppoAppKey);
      XGPushConfig.setOppoPushAppKey(context, oppoAppSecret);
      HeytapPushManager.init(context, false);
      if (HeytapPushManager.isSupportPush(context)) {
         TLog.d("OppoOfflinePush", "HeytapPushManager register is called");
         HeytapPushManager.register(context, oppoAppKey, oppoAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String regId) {
               TLog.d("OppoOfflinePush", "oppo regid:" + regId + ",code:" + responseCode);
               // Only a non-null registration id is reported; every other callback does nothing.
               if (regId != null) {
                  PushRegistrar.getInstance().reportUid(regId);
               }

            }

            @Override
            public void onUnRegister(int i) {
            }

            @Override
            public void onGetPushStatus(int i, int status) {
            }

            @Override
            public void onGetNotificationStatus(int i, int status) {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSetPushTime(int i, String s) {
            }
         });
      } else {
         TLog.e("OppoOfflinePush", "oppo push is not support!");
      }

   }
}
