package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationViewModel extends kw3<InformationBean> {

  private boolean apEnabled = true;
  private boolean volEnabled = true;

  public InformationViewModel(InformationBean data) {
    super(data);

    // Both flags stay true unless f_param is valid JSON holding the key; any value other than 1,
    // including a non-number, sets it false.
    if (!TextUtils.isEmpty(data.f_param)) {
      try {
        JSONObject jsonObject = new JSONObject(data.f_param);
        if (jsonObject.has("isAp")) {
          apEnabled = jsonObject.optInt("isAp") == 1;
        }
        if (jsonObject.has("isVol")) {
          volEnabled = jsonObject.optInt("isVol") == 1;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String h() {
    return b.f_sVid;
  }

  @Override
  public String i() {
    return b.f_playUrl;
  }

  @Override
  public String d() {
    return b.f_icon;
  }

  @Override
  public String g() {
    // Falls back to f_title when f_bottomtitle is null or empty.
    return TextUtils.isEmpty(b.f_bottomtitle) ? b.f_title : b.f_bottomtitle;
  }

  @Override
  public String m() {
    return b.f_title;
  }

  @Override
  public int a() {
    return b.f_commentNum;
  }

  @Override
  public int b() {
    return 0;
  }

  @Override
  public String j() {
    return b.f_releaseTime;
  }

  @Override
  public int f() {
    return 0;
  }

  @Override
  public int k() {
    // f_isBilibliVideo == 1 takes precedence and returns 2; otherwise this is 1 when f_isUrl is
    // set, else 0.
    int from = b.f_isUrl ? 1 : 0;
    if (b.f_isBilibliVideo == 1) {
      return 2;
    }
    return from;
  }

  @Override
  public int n() {
    return 0;
  }

  @Override
  public boolean o() {
    return apEnabled;
  }

  @Override
  public boolean q() {
    return volEnabled;
  }

  @Override
  public boolean p() {
    return b.f_isLiked == 1;
  }

  @Override
  public void r(boolean isLiked) {
    // Each call moves the count by one whatever the previous liked state; the count is clamped so
    // it never drops below 0.
    b.f_isLiked = isLiked ? 1 : 0;
    b.f_likedCount = b.f_likedCount + (isLiked ? 1 : -1);
    if (b.f_likedCount < 0) {
      b.f_likedCount = 0;
    }
  }

  @Override
  public int c() {
    return b.f_likedCount;
  }
}
