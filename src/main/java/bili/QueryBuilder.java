package bili;

import java.util.ArrayList;

/**
 * The where clause of an entity query or delete: conditions joined with AND, each value bound as
 * a parameter. A null value compared with "=" matches NULL columns ("!=" the others).
 */
public class QueryBuilder {

    private final StringBuilder clause = new StringBuilder();

    private final ArrayList<Object> args = new ArrayList<>();

    public static QueryBuilder create() {
        return new QueryBuilder();
    }

    /**
     * For example where("gameId", "=", 1002) gives "gameId = ?" with the argument 1002.
     */
    public static QueryBuilder where(String column, String operator, Object value) {
        return create().and(column, operator, value);
    }

    public QueryBuilder and(String column, String operator, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append(column);
        if (value == null && "=".equals(operator.trim())) {
            clause.append(" IS NULL");
        } else if (value == null && ("!=".equals(operator.trim()) || "<>".equals(operator.trim()))) {
            clause.append(" IS NOT NULL");
        } else {
            clause.append(' ').append(operator.trim()).append(" ?");
            args.add(ColumnEntity.toDbValue(value));
        }
        return this;
    }

    public boolean isEmpty() {
        return clause.length() == 0;
    }

    public String getWhereClause() {
        return clause.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    /**
     * The arguments as text, for Cursor queries; SQLite compares them by the column's affinity.
     */
    public String[] getStringArgs() {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(args.get(i));
        }
        return result;
    }

    @Override
    public String toString() {
        return clause + " " + args;
    }
}
