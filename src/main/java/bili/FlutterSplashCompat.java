/*
 * Compatibility stubs for a Flutter splash screen: whatever splash is passed, isSplashRetained
 * answers false and getSplashArguments answers null.
 */
package bili;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import io.flutter.embedding.android.SplashScreen;

public final class FlutterSplashCompat {
      @SuppressLint({"NewApi"})
      public static boolean isSplashRetained(SplashScreen splash) {
         return false;
      }

      @SuppressLint({"NewApi"})
      @Nullable
      public static Bundle getSplashArguments(SplashScreen splash) {
         return null;
      }
   }
