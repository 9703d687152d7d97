/*
 * Adapts an InformationBean to VideoItem's getters, mostly by returning bean fields. The
 * constructor reads optional isAp and isVol flags from the bean's f_param JSON, and these flags
 * decide isPlayable and hasSound. Both flags stay true when the text is empty, lacks the key or
 * fails to parse. setLiked updates the like flag and the count together.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationViewModel extends VideoItem<InformationBean> {

  private boolean apEnabled = true;
  private boolean volEnabled = true;

  public InformationViewModel(InformationBean data) {
    super(data);

    if (!TextUtils.isEmpty(data.f_param)) {
      try {
        JSONObject jsonObject = new JSONObject(data.f_param);
        if (jsonObject.has("isAp")) {
          // Any value other than 1 disables the flag, including non-numeric text, for which optInt
          // gives 0.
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
  public String getVideoId() {
    return b.f_sVid;
  }

  @Override
  public String getPlayUrl() {
    return b.f_playUrl;
  }

  @Override
  public String getCoverUrl() {
    return b.f_icon;
  }

  @Override
  public String getAuthorName() {
    // Falls back to the title when f_bottomtitle is empty.
    return TextUtils.isEmpty(b.f_bottomtitle) ? b.f_title : b.f_bottomtitle;
  }

  @Override
  public String getTitle() {
    return b.f_title;
  }

  @Override
  public int getCommentCount() {
    return b.f_commentNum;
  }

  @Override
  public int getShareCount() {
    return 0;
  }

  @Override
  public String getDate() {
    return b.f_releaseTime;
  }

  @Override
  public int getViewType() {
    return 0;
  }

  @Override
  public int getSourceType() {
    // Returns 2 when f_isBilibliVideo is 1, whatever f_isUrl holds; otherwise 1 for URL items and
    // 0 for the rest.
    int from = b.f_isUrl ? 1 : 0;
    if (b.f_isBilibliVideo == 1) {
      return 2;
    }
    return from;
  }

  @Override
  public boolean isPlayable() {
    return apEnabled;
  }

  @Override
  public boolean hasSound() {
    return volEnabled;
  }

  @Override
  public boolean isLiked() {
    return b.f_isLiked == 1;
  }

  @Override
  public void setLiked(boolean isLiked) {
    b.f_isLiked = isLiked ? 1 : 0;
    // The count moves by one and is clamped at 0, so unliking at count 0 leaves 0.
    b.f_likedCount = b.f_likedCount + (isLiked ? 1 : -1);
    if (b.f_likedCount < 0) {
      b.f_likedCount = 0;
    }
  }

  @Override
  public int getLikeCount() {
    return b.f_likedCount;
  }
}
