package bili;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

import java.util.Collections;
import java.util.List;

/** A location fix in Shenzhen, for the tests that give the location SDK stand-in a place. */
public final class ShenzhenFix implements TencentLocation {
    public double getLatitude() { return 22.5; }
    public double getLongitude() { return 114.1; }
    public String getNation() { return "中国"; }
    public String getProvince() { return "广东省"; }
    public String getCity() { return "深圳市"; }
    public String getDistrict() { return "南山区"; }
    public String getStreet() { return "科技路"; }
    public String getCityCode() { return "440305"; }
    public List<TencentPoi> getPoiList() { return Collections.emptyList(); }
}
