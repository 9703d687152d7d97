package bili;

import androidx.core.util.Pair;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;

/**
 * Gives the payment screens the QQ sign-in ticket of the paying account: openId first, the access
 * token (sent as openKey) second.
 */
public class QqTicketHelper {

    public static void registerQqTicketProvider() {
        MidasPayManager.getInstance().setTokenProvider(new TicketCallback() {
            @Override
            public Pair getTicket(String uin) {
                Account account = AccountHelper.getAccount(uin);
                QQOpenSdkTicket ticket = account != null ? account.getQqTicket() : null;
                return ticket != null ? new Pair<>(ticket.openId, ticket.accessToken) : null;
            }
        });
    }
}
