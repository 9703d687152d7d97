/*
 * Converts java.sql.Date values to and from strings in the "MMM d, yyyy" pattern. FACTORY hands
 * out a fresh adapter only when the requested raw type is exactly java.sql.Date, returning null
 * otherwise.
 */
package bili;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends ValueAdapter<Date> {
    public static final AdapterFactory FACTORY = new AdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(ConfigContext configContext, TypeKey<T> typeKey) {
            return typeKey.rawType == Date.class ? (ValueAdapter<T>) new DateTypeAdapter() : null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, so read and write lock on this adapter around every
     * use; month names follow the default locale.
     */
    public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
    
    @Override
    public Date read(ValueReader in) {
        synchronized (this) {
            if (in.peek() == TokenType.NULL) {
                in.nextNull();
                return null;
            }
            try {
                java.util.Date d = format.parse(in.nextString());
                // Keeps only the millisecond value of the parsed java.util.Date.
                return new Date(d.getTime());
            } catch (ParseException e) {
                throw new ValueParseException(e);
            }
        }
    }
    
    @Override
    public void write(ValueWriter out, Date value) throws IOException {
        synchronized (this) {
            out.value(value == null ? null : format.format(value));
        }
    }
}
