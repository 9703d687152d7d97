package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.region.card.BaseBattleCardPresenter;

/**
 * The presenter of a nearby player's battle card (the card page and the single card views). A
 * change of the user's friends or blacklist binds the card again, so its friend button follows.
 */
public class BattleCardPresenter extends BaseBattleCardPresenter implements GameEventListener {

    public BattleCardPresenter(BattleCardListener view) {
        super(view);
        cardDataSource = new EventSubscriptions();
        cardDataSource.subscribeAll(this, EventId.ON_STG_APPFRIENDSHIP_ADD, EventId.ON_STG_APPFRIENDSHIP_DEL);
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        if (view == null || battlePageInfo.playerItem == null) {
            return;
        }
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onResult(battlePageInfo, true);
                }
            }
        });
    }
}
