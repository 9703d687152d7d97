/*
 * Carries a request's outcome (payload, error code and message, validity flag, headers, plus a
 * JSON object and sub-code) and can cross process boundaries as a Parcelable. writeToParcel and
 * CREATOR must handle the fields in the same order: valid flag, data tag and payload, error code,
 * message, headers. The JSON object and sub-code are not written, so they return to their defaults
 * after unparceling.
 */
package com.tencent.gamehelper.netscene.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolResponse implements Parcelable {

    public static final Creator<ProtocolResponse> CREATOR = new Creator<ProtocolResponse>() {
        public ProtocolResponse createFromParcel(Parcel parcel) {
            ProtocolResponse response;
            boolean valid;
            // Any value other than 1 reads back as invalid.
            if (parcel.readInt() == 1) {
                valid = true;
            } else {
                valid = false;
            }
            response = new ProtocolResponse(valid);
            // data
            switch (parcel.readInt()) {
                case 2:
                    response.setData(parcel.readParcelable(getClass()
                            .getClassLoader()));
                    break;
                case 1:
                    response.setData(parcel.readSerializable());
                    break;
                default:
                    break;
            }

            response.setErrorCode(parcel.readInt());
            response.setErrorMsg(parcel.readString());
            response.setHeaders(parcel.readHashMap(getClass().getClassLoader()));

            return response;
        }

        public ProtocolResponse[] newArray(int size) {
            return new ProtocolResponse[size];
        }
    };

    private Object data;

    /**
     * MIN_VALUE means no code was set, so isSuccess stays false until a code of 0 is set.
     */
    private int errorCode = Integer.MIN_VALUE;

    private String errorMsg;

    private boolean valid = true;
    
    private Map<String, String> headers;

    private JSONObject json;

    private int subCode = 0;

    public ProtocolResponse(boolean isValid) {
        this.valid = isValid;
        this.errorCode = Integer.MIN_VALUE;
    }

    public ProtocolResponse() {

    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
	public <T> T getData() {
        return (T) data;
    }

    public Map<String, String> getHeaders() {
		return headers;
	}

    public JSONObject getJson() {
		return json;
	}

	public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getSubCode() {
        return subCode;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public void setData(Object data) {
        this.data = data;
    }
    
    public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
    
    public void setJson(JSONObject json) {
		this.json = json;
	}

	public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(isValid() ? 1 : 0);

        // Parcelable is tested first, so an object implementing both interfaces is written as
        // Parcelable. Other data, including null, writes tag 0 and is lost.
        if (data instanceof Parcelable) {
            parcel.writeInt(2);
            parcel.writeParcelable((Parcelable) data, 0);
        } else if (data instanceof java.io.Serializable) {
            parcel.writeInt(1);
            parcel.writeSerializable((Serializable) data);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(errorCode);
        parcel.writeString(errorMsg);
        // Headers are written as a generic map and read back with readHashMap.
        parcel.writeMap(headers);
    }
}
