/*
 * Holds one string, text_, which is empty by default, plus a nested Builder that sets it. Both a
 * and b skip text_ when it is empty. b caches its result in the inherited field d and returns it
 * directly once d is no longer -1. g switches on the ordinal of its o9.h argument to return the
 * default instance, merge, parse, or create an instance, Builder or shared parser.
 */
package bili;

import java.io.IOException;

public final class ProfileMessage extends o9<ProfileMessage, ProfileMessage.Builder> implements p85  {
  public String text_ = "";

@Override  public void a(k9 output)
      throws IOException {
    // An empty string is not written at all, which matches b adding nothing for it, so a message
    // with empty text has size 0.
    if (!text_.isEmpty()) {
      output.s(1, text_);
    }
  }

  @Override  public int b() {
    // -1 in d means no size has been computed yet, and any other value is returned unchanged.
    int size = d;
    if (size != -1) return size;

    size = 0;
    if (!text_.isEmpty()) {
      size += k9
        .g(1, text_);
    }
    d = size;
    return size;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.d();
  }
  public static final class Builder extends
      o9.a_2<ProfileMessage, Builder>
      implements p85 {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string text = 1;</code>
     * @param value The text to set.
     * @return This builder for chaining.
     */
    public Builder setText(
        String value) {
      // value.getClass() throws NullPointerException for a null value, so text_ never becomes null
      // through this setter.
      i();
      value.getClass();
      c.text_ = value;
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object g(o9.h method, Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 0: {
        return DEFAULT_INSTANCE;
      }
      case 1: {
        o9.i visitor = (o9.i) arg0;
        ProfileMessage other = (ProfileMessage) arg1;
        // Passes the emptiness of both sides along with both strings, and text_ takes whatever
        // visitor.k returns.
        text_ = visitor.k(
            !text_.isEmpty(), text_,
            !other.text_.isEmpty(), other.text_);
        return this;
      }
      case 2: {
        rn4 input = (rn4) arg0;
        as4 extensionRegistry = (as4) arg1;
        boolean done = false;
        while (!done) {
          try {
            // Tag 0 ends the loop. Tag 10 is field 1 with the length-delimited wire type, since 1
            // << 3 | 2 = 10, and it replaces text_. Any other tag goes to input.k, and a false
            // result also ends the loop.
            int tag = input.q();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                String s = input.p();

                text_ = s;
                break;
              }
              default: {
                if (!input.k(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (r9 e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // IOException is first wrapped in r9 with its message, so callers see one unchecked
            // exception type around an r9 from either path.
            throw new RuntimeException(
                new r9(
                    e.getMessage()));
          }
        }
        // Parsing leaves the loop and falls through to the final return of DEFAULT_INSTANCE, as
        // case 6 also does.
        break;
      }
      case 3: {
        return null;
      }
      case 4: {
        return new ProfileMessage();
      }
      case 5: {
        return new Builder();
      }
      case 6: {
        break;
      }
      case 7: {
        // Double-checked locking on the volatile field creates only one parser, even when several
        // threads ask at once.
        if (PARSER == null) {synchronized (ProfileMessage.class) {
          if (PARSER == null) {
            PARSER = new o9.b<ProfileMessage>(
                DEFAULT_INSTANCE);
          }
        }
      }
      return PARSER;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }

  public static final ProfileMessage DEFAULT_INSTANCE;
  static { DEFAULT_INSTANCE = new ProfileMessage(); DEFAULT_INSTANCE.m(); }

  public static volatile ba5<ProfileMessage> PARSER;

}
