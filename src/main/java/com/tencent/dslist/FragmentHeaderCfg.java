/*
 * Carries a header key, a ListHeaderProvider class and that provider's arguments through a Parcel,
 * so header configs can travel in a fragment's argument Bundle. Fields are written as a string, a
 * serialized class and a Bundle, and CREATOR reads them back in that same order. newProvider turns
 * the class into a fresh provider instance on each call.
 */
package com.tencent.dslist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import bili.ListHeaderProvider;

/*
 列表头配置：key、头部提供者类及其参数，可通过Parcel传递
 */
public class FragmentHeaderCfg implements Parcelable {
    @NonNull
    public final String key;
    @NonNull
    public final Class<? extends ListHeaderProvider> providerClass;
    @NonNull
    public final Bundle args;

    public FragmentHeaderCfg(@NonNull String key, @NonNull Class<? extends ListHeaderProvider> providerClass) {
        // The args Bundle defaults to a new empty one, keeping args non-null.
        this(key, providerClass, new Bundle());
    }

    public FragmentHeaderCfg(@NonNull String key, @NonNull Class<? extends ListHeaderProvider> providerClass, @NonNull Bundle args) {
        this.key = key;
        this.providerClass = providerClass;
        this.args = args;
    }

    private static FragmentHeaderCfg readFromParcel(Parcel parcel) {
        // Any read or cast failure is logged and yields null instead of a config.
        try {
            String key = parcel.readString();
            @SuppressWarnings("unchecked")
            Class<? extends ListHeaderProvider> clazz = (Class<? extends ListHeaderProvider>) parcel.readSerializable();
            Bundle args = parcel.readBundle();
            return new FragmentHeaderCfg(key, clazz, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Creator<FragmentHeaderCfg> CREATOR = new Creator<FragmentHeaderCfg>() {
        @Override
        public FragmentHeaderCfg createFromParcel(Parcel parcel) {
            return FragmentHeaderCfg.readFromParcel(parcel);
        }

        @Override
        public FragmentHeaderCfg[] newArray(int size) {
            return new FragmentHeaderCfg[size];
        }
    };

    // 子类可重写
    protected ListHeaderProvider newProvider() {
        try {
            // Requires an accessible no-argument constructor; on failure null is returned and the
            // list fragment skips this config.
            return this.providerClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match readFromParcel; exceptions are logged and not rethrown.
        try {
            parcel.writeString(this.key);
            parcel.writeSerializable(providerClass);
            parcel.writeBundle(this.args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
