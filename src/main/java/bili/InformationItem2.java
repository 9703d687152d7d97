/*
 * Reads one news or video item from a JSON object into public fields, then copies most of them
 * into an InformationBean through toInformationBean. The constructor uses only opt* reads, so
 * missing keys give 0, false or empty strings rather than exceptions. Release time comes from the
 * numeric releaseTime key, or, when that is 0, from parsing the dtReleaseTime text.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.InformationBean;

import java.text.DateFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class InformationItem2 {
    public int infoId;
    public String time;
    public String title;
    public String idText;
    public String playTimes;
    public boolean isVideo;
    public boolean isUrl;
    public String imageAddress;
    public String playUrl;
    public int isNew;
    public String vid;
    public long releaseTime;
    public String releaseTimeText;
    public int commentNum;
    public String commentArticleId;

    public InformationItem2(JSONObject jsonObject) {
        // sIsVideo is read as a number, and only the value 1 marks a video.
        isVideo = 1 == jsonObject.optInt("sIsVideo");
        infoId = jsonObject.optInt("iInfoId");
        title = jsonObject.optString("sTitle");
        imageAddress = jsonObject.optString("sImageAbbrAddrMiddle");
        playTimes = jsonObject.optString("iTotalPlay");
        time = jsonObject.optString("iTime");
        // sIsUrl is compared as text, so only "1" sets isUrl; a numeric 1 also matches because
        // optString converts it to text.
        isUrl = "1".equals(jsonObject.optString("sIsUrl"));
        playUrl = jsonObject.optString("playUrl");
        isNew = jsonObject.optInt("isNew");
        vid = jsonObject.optString("sVid");

        String releaseTimeString = jsonObject.optString("dtReleaseTime");
        releaseTime = jsonObject.optLong("releaseTime");
        // A nonzero releaseTime is kept as is. Only when it is absent or 0 is the text date
        // parsed, and releaseTimeText is set only on that path, so it stays null otherwise.
        if (releaseTime == 0) {
            try {
                // Parsing uses the default locale's MEDIUM date-time pattern. Empty or mismatched
                // text throws a ParseException, which is logged, and releaseTime stays 0.
                long parsedTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(releaseTimeString).getTime();
                // Milliseconds become seconds, e.g. 1500000000123 ms gives 1500000000.
                releaseTime = parsedTime / 1000;

                releaseTimeText = DateUtil.format(parsedTime, "HH:mm:ss");
            } catch (ParseException e) {
                TLog.printStackTrace(e);
            }
        }

        idText = "" + infoId;
        commentArticleId = jsonObject.optString("iCmtAticleId");
        // A comment count is kept only when isNew is 1 and iCmtType is 1; every other case stores
        // -1.
        if (isNew == 1) {
            int iCmtType = jsonObject.optInt("iCmtType");
            if (iCmtType == 1) {
                commentNum = jsonObject.optInt("comments");
            } else {
                commentNum = -1;
            }
        } else {
            commentNum = -1;
        }
    }

    public InformationBean toInformationBean() {
        InformationBean informationBean = new InformationBean();
        informationBean.f_infoId = infoId;
        // The bean gets fixed channel id -2 and channel type 2; idText, time and the release time
        // fields are not copied.
        informationBean.f_channelId = -2L;
        informationBean.f_channelType = 2;
        informationBean.f_isVideo = isVideo ? 1 : 0;
        informationBean.f_sVid = vid;
        informationBean.f_title = title;
        informationBean.f_playTimes = playTimes;
        informationBean.f_isUrl = isUrl;
        informationBean.f_playUrl = playUrl;
        informationBean.f_isNew = isNew;

        informationBean.f_commentNum = commentNum;
        informationBean.f_targetId = commentArticleId;

        return informationBean;
    }
}
