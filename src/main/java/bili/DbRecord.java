/*
 * Abstract base for stored rows, holding an annotated primary key and game, role and user id
 * columns.
 */
package bili;

import com.tencent.bible.db.annotation.Column;

public abstract class DbRecord {
    @PrimaryKey(strategy = 3)
    public int _id;

    @Column(name = "gameId")
    public int gameId;

    @Column(name = "roleId")
    public long roleId;

    @Column(name = "userId")
    public long userId;

    /**
     * Only userId is set here; gameId and roleId stay 0 until assigned.
     */
    public DbRecord(long userId){
        this.userId = userId;
    }
}
