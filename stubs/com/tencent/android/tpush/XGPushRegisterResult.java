// Stand-in for the push SDK's XGPushRegisterResult (com.tencent.android.tpush), which is not
// available here: the device token a registration got.
package com.tencent.android.tpush;

import android.os.Parcel;
import android.os.Parcelable;

public class XGPushRegisterResult implements Parcelable {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    public static final Creator<XGPushRegisterResult> CREATOR = new Creator<XGPushRegisterResult>() {
        @Override
        public XGPushRegisterResult createFromParcel(Parcel in) {
            return new XGPushRegisterResult(in.readString());
        }

        @Override
        public XGPushRegisterResult[] newArray(int size) {
            return new XGPushRegisterResult[size];
        }
    };
}
