/*
 * Converts java.sql.Time to and from 12-hour text in the form hh:mm:ss a. FACTORY offers this
 * adapter only for the Time class and returns null for every other type.
 */
package bili;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeTypeAdapter extends ValueAdapter {
    public static final AdapterFactory FACTORY = new AdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(ConfigContext context, TypeKey<T> type) {
            if (type.rawType == Time.class) {
                return (ValueAdapter<T>) new TimeTypeAdapter();
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, which is why read and write both lock on the adapter;
     * it uses the default locale, so the AM/PM marker follows that locale.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Object read(ValueReader in) {
        synchronized (this) {
            // A null token is consumed and gives null; text that does not parse is wrapped in
            // ValueParseException.
            if (in.peek() == TokenType.NULL) {
                in.nextNull();
                return null;
            }
            Date date = null;
            try {
                date = this.timeFormat.parse(in.nextString());
                // Only the time fields are parsed, so 01:30:00 PM becomes 13:30 on the epoch day
                // in the default time zone.
                return new Time(date.getTime());
            } catch (ParseException e) {
                throw new ValueParseException(e);
            }
        }
    }

    @Override
    public void write(ValueWriter out, Object value) throws IOException {
        Time time = (Time) value;
        synchronized (this) {
            // A null Time is written as a null value.
            String format = time == null ? null : this.timeFormat.format((Date) time);
            out.value(format);
        }
    }
}
