package bili;

import android.text.TextUtils;

/**
 * What an entity query returns: the rows its where clause matches, in the given order, from
 * offset on, at most limit of them.
 */
public class QueryOptions {

    private QueryBuilder where;

    private final StringBuilder orderBy = new StringBuilder();

    private int limit = -1;

    private int offset = -1;

    public static QueryOptions create() {
        return new QueryOptions();
    }

    public QueryOptions where(QueryBuilder where) {
        this.where = where;
        return this;
    }

    /**
     * Each call adds a sort key after the earlier ones; desc true sorts from the largest value.
     */
    public QueryOptions orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(desc ? " DESC" : " ASC");
        return this;
    }

    public QueryOptions limit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryOptions offset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder getWhere() {
        return where;
    }

    /**
     * The ORDER BY, LIMIT and OFFSET parts of the select, or "" when none is set. An offset
     * without a limit reads to the end (LIMIT -1).
     */
    public String getSuffix() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(orderBy)) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            sb.append(" LIMIT ").append(limit >= 0 ? limit : -1);
            if (offset >= 0) {
                sb.append(" OFFSET ").append(offset);
            }
        }
        return sb.toString();
    }
}
