package bili;

import java.util.List;

/**
 * One row of a home page's role card list. type says what the row shows (1: the role card, 4: a
 * card without roles, 9/10/11: still loading, 31: the card's error state; an error row carries
 * the server's code as its type and the message); viewType is the card style; roles are the ids
 * of the roles the card shows.
 */
public class RoleCardItem {
    public int type;
    public int viewType;
    public List<String> roles;
    public Object extraData;
    private String message;

    public RoleCardItem(int type) {
        this.type = type;
    }

    public RoleCardItem(int type, int viewType, List<String> roles) {
        this.type = type;
        this.viewType = viewType;
        this.roles = roles;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
