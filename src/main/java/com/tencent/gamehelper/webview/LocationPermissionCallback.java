/*
 * Runs a location lookup for a web page after a permission check and reports the outcome through
 * the owning LocalInterface under one callback id. onResult sends code -1 with a fixed message,
 * whatever its argument. onGranted reuses the owner's LocationFinder, or creates it on first use,
 * attaches a callback and starts it. That callback later sends either the finder's failure message
 * with code -1, or a map of address fields and coordinates.
 */
package com.tencent.gamehelper.webview;

import bili.LocationCallback;
import bili.LocationFinder;

import com.tencent.gamehelper.GameHelperPermissionHelper;

import java.util.HashMap;

/**
 * Instances are bound to one callback id, so each permission request needs its own instance.
 */
class LocationPermissionCallback implements GameHelperPermissionHelper.PermissionCallback
{
    final LocalInterface owner;
    final String callbackId;

    LocationPermissionCallback(final LocalInterface owner, final String callbackId) {
        this.owner = owner;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(final boolean hasPermission) {
        final StringBuilder sb = new StringBuilder();
        sb.append("\u5b9a\u4f4d\u5931\u8d25\u2014\u2014");
        sb.append("\u7528\u6237\u62d2\u7edd\u4e86\u5b9a\u4f4d\u6743\u9650");
        this.owner.executeCallGHCallback(this.callbackId, -1, sb.toString());
    }
    
    @Override
    public void onGranted() {
        final LocalInterface owner = this.owner;
        // The finder is stored on the owner, so later requests reuse the same instance and its
        // getters.
        if (owner.locationRequest == null) {
            owner.locationRequest = new LocationFinder(owner.mContext);
        }
        owner.locationRequest.setCallback(new LocationCallback() {
            @Override
            public void onFailed(final int code, final String message) {
                owner.executeCallGHCallback(callbackId, -1, message);
            }
            
            @Override
            public void onLocation(final double latitude, final double longitude) {
                // The address fields are read back from the shared finder when the fix arrives,
                // not passed in, so they reflect whatever that instance last resolved.
                final String nation = owner.locationRequest.getNation();
                final String province = owner.locationRequest.getProvince();
                final String city = owner.locationRequest.getCity();
                final String district = owner.locationRequest.getDistrict();
                final String adc = owner.locationRequest.getAdCode();
                final String street = owner.locationRequest.getStreet();
                final StringBuilder sb = new StringBuilder();
                // The address joins province, city and district with no separator. A null part is
                // appended as the text "null" by StringBuilder.
                sb.append(province);
                sb.append(city);
                sb.append(district);
                final String address = sb.toString();
                // The double-brace block builds an anonymous HashMap subclass. Every value is a
                // String, so the coordinates go through String.valueOf.
                owner.executeCallGHCallback(callbackId, new HashMap<String, String>() {
                    {
                        this.put("address", address);
                        this.put("ADC", adc);
                        this.put("nation", nation);
                        this.put("province", province);
                        this.put("city", city);
                        this.put("district", district);
                        this.put("street", street);
                        this.put("latitude", String.valueOf(latitude));
                        this.put("longitude", String.valueOf(longitude));
                    }
                });
            }
        });
        owner.locationRequest.start();
    }
}
