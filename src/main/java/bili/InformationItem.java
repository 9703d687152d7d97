/*
 * Holds one feed entry with its view type, expansion flag and index, and converts between server
 * data, integer view types and item views. getItemType turns a channel id and kind string into a
 * view type, mapPromoType does the same for promotion types, isVideoType classifies a view type,
 * and createView builds the view that matches an item's viewType. These methods share one set of
 * numeric codes, so adding a type means updating the producing method together with createView's
 * switch, or the new code falls through to the empty view.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.view.DownLoadInfoRecView;
import com.tencent.gamehelper.ui.information.view.InfoActionItemView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoColumnView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoRowView;
import com.tencent.gamehelper.ui.information.view.InfoAuthorVideoTitleView;
import com.tencent.gamehelper.ui.information.view.InfoColumnView;
import com.tencent.gamehelper.ui.information.view.InfoDoubleColumnItemView;
import com.tencent.gamehelper.ui.information.view.InfoEmptyView;
import com.tencent.gamehelper.ui.information.view.InfoFollowTeamView;
import com.tencent.gamehelper.ui.information.view.InfoHeroEntryItemView;
import com.tencent.gamehelper.ui.information.view.InfoLongPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoMomentItemView;
import com.tencent.gamehelper.ui.information.view.InfoMultiPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoNormalItemView;
import com.tencent.gamehelper.ui.information.view.InfoPkItemView;
import com.tencent.gamehelper.ui.information.view.InfoPlayableVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoAuthorFollowItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoButtonItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoInfoItemView;
import com.tencent.gamehelper.ui.information.view.InfoPromoUserItemView;
import com.tencent.gamehelper.ui.information.view.InfoSectionView;
import com.tencent.gamehelper.ui.information.view.InfoSingleLargePicItemView;
import com.tencent.gamehelper.ui.information.view.InfoThreePicView;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoVoteItemView;

public class InformationItem {

    public InformationBean information;
    /**
     * View type code, as returned by getItemType or mapPromoType, that createView and isVideoType
     * switch on.
     */
    public int viewType;
    public boolean expanded;

    public int index;

    /**
     * Channel checks come before the kind: a video channel returns 1 even when kind is "pk". An
     * unrecognised or null kind on an ordinary channel falls through to 0, the normal item view.
     */
    public static int getItemType(String channelId, String kind) {
        if (Channel.isVideo(channelId)) {
            return 1;
        } else if (Channel.isLive2(channelId)) {
            // Live2 channels share 11 with the "mergeLive" kind, and Live3 channels share 15 with
            // the "window" kind; createView renders 11 and 15 with the same view class.
            return 11;
        } else if (Channel.isLive3(channelId)) {
            return 15;
        } else if ("pk".equals(kind)) {
            return 2;
        } else if ("vote".equals(kind)) {
            return 3;
        } else if ("multiPic".equals(kind)) {
            return 4;
        } else if ("squarePic".equals(kind)) {
            return 7;
        } else if ("videoPic".equals(kind)) {
            return 8;
        } else if ("widePic".equals(kind)) {
            return 9;
        } else if ("mergePic".equals(kind)) {
            return 10;
        } else if ("mergeLive".equals(kind)) {
            return 11;
        } else if ("window".equals(kind)) {
            return 15;
        } else if ("threePic".equals(kind)) {
            return 18;
        } else if ("followTeam".equals(kind)) {
            return 19;
        } else if ("activity".equals(kind)) {
            return 21;
        } else if ("moment".equals(kind)) {
            return 22;
        } else if ("column".equals(kind)) {
            return 24;
        } else if ("section".equals(kind)) {
            return 25;
        }
        return 0;
    }

    /**
     * Types 1, 8, 11 and 15 count as video; 8 comes from the "videoPic" kind and is rendered by
     * the playable video view.
     */
    public static boolean isVideoType(int viewType) {
        return viewType == 1 || viewType == 11 || viewType == 15 || viewType == 8;
    }

    /**
     * Codes 6, 16, 17, 20 and 23 are handled here but never returned by getItemType or
     * mapPromoType, while 12 to 14 come only from mapPromoType.
     */
    public static InformationItemView createView(Context context, InformationItem item) {
        InformationItemView itemView;
        switch (item.viewType) {
            case 0:
                itemView = new InfoNormalItemView(context);
                break;
            case 1:
                itemView = new InfoVideoItemView(context);
                break;
            case 2:
                itemView = new InfoPkItemView(context);
                break;
            case 3:
                itemView = new InfoVoteItemView(context);
                break;
            case 4:
                itemView = new InfoMultiPicItemView(context);
                break;
            case 6:
                itemView = new InfoHeroEntryItemView(context);
                break;
            case 7:
                itemView = new InfoSingleLargePicItemView(context);
                break;
            case 8:
                itemView = new InfoPlayableVideoItemView(context);
                break;
            case 9:
                itemView = new InfoLongPicItemView(context);
                break;
            case 10:
                itemView = new InfoDoubleColumnItemView(context);
                break;
            case 11:
            case 15:
                itemView = new InfoAuthorVideoColumnView(context);
                break;
            case 12:
                itemView = new InfoPromoButtonItemView(context);
                break;
            case 13:
                itemView = new InfoPromoInfoItemView(context);
                break;
            case 14:
                itemView = new InfoPromoUserItemView(context);
                break;
            case 16:
                itemView = new InfoAuthorVideoTitleView(context);
                break;
            case 17:
                itemView = new InfoAuthorVideoRowView(context);
                break;
            case 18:
                itemView = new InfoThreePicView(context);
                break;
            case 19:
                itemView = new InfoFollowTeamView(context);
                break;
            case 20:
                itemView = new InfoPromoAuthorFollowItemView(context);
                break;
            case 21:
                itemView = new InfoActionItemView(context);
                break;
            case 22:
                itemView = new InfoMomentItemView(context);
                break;
            case 23:
                itemView = new DownLoadInfoRecView(context);
                break;
            case 24:
                itemView = new InfoColumnView(context);
                break;
            case 25:
                itemView = new InfoSectionView(context);
                break;
            // Any code without a case, including 5 from mapPromoType, yields an empty placeholder
            // view instead of throwing.
            default:
                itemView = new InfoEmptyView(context);
        }
        return itemView;
    }

    /**
     * Maps promotion types 0, 1 and 2 to view types 12, 13 and 14; every other value, negatives
     * included, maps to 5.
     */
    public static int mapPromoType(int promoType) {
        switch (promoType) {
            case 0:
                return 12;
            case 1:
                return 13;
            case 2:
                return 14;
            default:
                return 5;
        }
    }
}
