/*
 * Converts Date values to and from string tokens. Reading tries the default-locale date-time
 * format, then the US-locale format, then DateStringParser. Writing emits the US-locale format.
 * FACTORY returns a new adapter only when the requested raw type is exactly Date. Both formats
 * belong to the instance, so their use is locked on the adapter.
 */
package bili;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public final class DateTypeAdapter2 extends ValueAdapter<java.util.Date> {
    public static final bili.AdapterFactory FACTORY = new bili.AdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> bili.ValueAdapter<T> create(bili.ConfigContext cfg, bili.TypeKey<T> typeKey) {
            // Any other raw type, including a subclass of Date, gets null from this factory.
            return typeKey.rawType == Date.class ? (bili.ValueAdapter<T>) new DateTypeAdapter2() : null;
        }
    };
    public final DateFormat usFormat;
    public final DateFormat defaultFormat;
    public DateTypeAdapter2() {
        usFormat = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US);
        defaultFormat = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);
    }
    @Override public Date read(bili.ValueReader reader) {
        if (reader.peek() == bili.TokenType.NULL) {
            reader.consumeNull();
            return null;
        }
        String asString = reader.nextString();
        // DateFormat instances keep mutable parse state, so both read and write hold the adapter's
        // lock while using the shared formats.
        synchronized (this) {
            try {
                return defaultFormat.parse(asString);
            } catch (ParseException ignored) {
            }
            try {
                return usFormat.parse(asString);
            } catch (ParseException e) {
            }
            try {
                return bili.DateStringParser.parse(asString, new ParsePosition(0));
            } catch (ParseException e) {
                // Reading fails only after all three parsers have rejected the string, and the
                // exception carries that string.
                throw new ValueParseException(asString, e);
            }
        }
    }
    @Override public void write(bili.ValueWriter writer, Date value) throws IOException {
        synchronized (this) {
            if (value == null) {
                writer.writeNull();
                return;
            }
            String dateFormatAsString = usFormat.format(value);
            writer.writeString(dateFormatAsString);
        }
    }
}
