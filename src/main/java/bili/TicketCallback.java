package bili;

import androidx.core.util.Pair;

/**
 * Gives the payment screens the sign-in ticket of an account: the pair's second element is the
 * key sent as openKey; null when there is none.
 */
public interface TicketCallback {
    Pair getTicket(String uin);
}
