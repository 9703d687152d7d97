/*
 * Reads typed values out of a service config held as nested maps and lists: an absent key gives
 * null, and a present key holding the wrong type throws ClassCastException. Duration strings such
 * as "1.5s" go through parseDuration, which splits off the seconds and the fraction and hands them
 * to secondsNanosToNanos to be normalised, range-checked and turned into one nanosecond count. The
 * policy accessors return the raw nested maps; only retry throttling becomes a RetryPolicyConfig
 * object. ServicePolicy pairs a policy name with its raw map and compares by both.
 */
package bili;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A helper class for converting service config JSON object into a Java object. */
public final class ServiceConfigParser {
  public static final long NANOS_PER_SECOND = TimeUnit.SECONDS.toNanos(1);

  /**
   * Turns a seconds-and-nanos pair into total nanoseconds; for example (1, 1500000000) carries to
   * (2, 500000000) and returns 2500000000.
   */
  public static long secondsNanosToNanos(long seconds, int nanos) {
    // Carry whole seconds out of nanos.
    if (nanos <= -NANOS_PER_SECOND || nanos >= NANOS_PER_SECOND) {
      long carry = nanos / NANOS_PER_SECOND;
      long sum = seconds + carry;
      // Adding two values of the same sign has overflowed if the sum's sign differs from theirs.
      if ((seconds ^ carry) >= 0 && (seconds ^ sum) < 0) {
        throw new ArithmeticException("overflow: checkedAdd(" + seconds + ", " + carry + ")");
      }
      seconds = sum;
      nanos %= NANOS_PER_SECOND;
    }

    // Give nanos the same sign as seconds.
    if (seconds > 0 && nanos < 0) {
      nanos += NANOS_PER_SECOND;
      seconds -= 1;
    }
    if (seconds < 0 && nanos > 0) {
      nanos -= NANOS_PER_SECOND;
      seconds += 1;
    }

    boolean valid = seconds >= -315576000000L
        && seconds <= 315576000000L
        && nanos >= -999999999L
        && nanos < 1000000000L
        && (seconds >= 0 && nanos >= 0 || seconds <= 0 && nanos <= 0);
    if (!valid) {
      throw new IllegalArgumentException(String.format("Duration is not valid. See proto definition for valid values. "
          + "Seconds (%s) must be in range [-315,576,000,000, +315,576,000,000]. "
          + "Nanos (%s) must be in range [-999,999,999, +999,999,999]. "
          + "Nanos must have the same sign as seconds", seconds, nanos));
    }

    // TimeUnit.toNanos saturates at the Long bounds instead of overflowing, and the check below
    // handles the further addition of nanos.
    long result = TimeUnit.SECONDS.toNanos(seconds) + nanos;

    // The addition overflowed if the result's sign differs from the sign of both operands.
    if ((result ^ nanos) < 0 && (result ^ TimeUnit.SECONDS.toNanos(seconds)) < 0) {
      // Saturate to Long.MAX_VALUE or Long.MIN_VALUE.
      return Long.MAX_VALUE + ((result >>> (Long.SIZE - 1)) ^ 1);
    }
    return result;
  }

  /**
   * Parses a duration string such as "3.5s" into nanoseconds.
   */
  public static long parseDuration(String value) throws ParseException {
    // "3.000000001s", "3s", etc. 格式
    if (value.isEmpty() || value.charAt(value.length() - 1) != 's') {
      throw new ParseException("Invalid duration string: " + value, 0);
    }
    boolean negative = false;
    // A leading '-' is stripped and put back after parsing, so "-1.5s" parses as 1 s and 500000000
    // ns and then becomes -1500000000.
    if (value.charAt(0) == '-') {
      negative = true;
      value = value.substring(1);
    }
    String secondValue = value.substring(0, value.length() - 1);
    String nanoValue = "";
    int pointPosition = secondValue.indexOf('.');
    if (pointPosition != -1) {
      nanoValue = secondValue.substring(pointPosition + 1);
      secondValue = secondValue.substring(0, pointPosition);
    }
    long seconds = Long.parseLong(secondValue);
    int nanos;
    if (nanoValue.isEmpty()) {
      nanos = 0;
    } else {
      // Parse 9 digits, padding missing ones with zeros.
      nanos = 0;
      // Only the first nine fraction digits are read, and shorter fractions are scaled up: "5"
      // gives 5, then eight more multiplications by 10 make 500000000.
      for (int i = 0; i < 9; ++i) {
        nanos = nanos * 10;
        if (i < nanoValue.length()) {
          if (nanoValue.charAt(i) < '0' || nanoValue.charAt(i) > '9') {
            throw new ParseException("Invalid nanoseconds.", 0);
          }
          nanos += nanoValue.charAt(i) - '0';
        }
      }
    }
    // A second minus sign, as in "--3s", reaches Long.parseLong as "-3" and is rejected here.
    if (seconds < 0) {
      throw new ParseException("Invalid duration string: " + value, 0);
    }
    if (negative) {
      seconds = -seconds;
      nanos = -nanos;
    }
    try {
      return secondsNanosToNanos(seconds, nanos);
    } catch (IllegalArgumentException e) {
      throw new ParseException("Duration value is out of range.", 0);
    }
  }

  /** Returns a WaitForReady setting from a service config. */
  public static Boolean getWaitForReady(Map<String, ?> serviceConfig) {
    // Returns null when the key is absent; a present value that isn't a Boolean, an explicit null
    // included, throws ClassCastException.
    if (!serviceConfig.containsKey("waitForReady")) {
      return null;
    }
    Boolean value = null;
    if (serviceConfig.containsKey("waitForReady")) {
      Object obj = serviceConfig.get("waitForReady");
      if (!(obj instanceof Boolean)) {
        throw new ClassCastException(String.format("value '%s' for key '%s' in '%s' is not Boolean", obj, "waitForReady", serviceConfig));
      }
      value = (Boolean) obj;
    }
    return value;
  }

  /**
   * Gets a Double value for the key, or null if the key is absent.
   */
  public static Double getDouble(Map<String, ?> obj, String key) {
    if (!obj.containsKey(key)) {
      return null;
    }
    Object value = obj.get(key);
    // JSON numbers must arrive as Double, so an Integer or Long value throws here.
    if (!(value instanceof Double)) {
      throw new ClassCastException(String.format("value '%s' for key '%s' in '%s' is not Double", value, key, obj));
    }
    return (Double) value;
  }

  public static List<Map<String, ?>> checkObjectList(List<?> rawList) {
    for (int index = 0; index < rawList.size(); index++) {
      if (!(rawList.get(index) instanceof Map)) {
        throw new ClassCastException(String.format("value %s for idx %d in %s is not object", rawList.get(index), index, rawList));
      }
    }
    // After every element has been checked, the same list is returned through an unchecked cast;
    // nothing is copied.
    return (List<Map<String, ?>>) rawList;
  }

  public static Map<String, ?> getHedgingPolicy(Map<String, ?> serviceConfig) {
    if (!serviceConfig.containsKey("hedgingPolicy")) {
      return null;
    }
    return getObject(serviceConfig, "hedgingPolicy");
  }

  /**
   * Both message-size limits read a JSON number through getDouble and return null when the key is
   * absent.
   */
  public static Integer getMaxRequestMessageBytes(Map<String, ?> serviceConfig) {
    if (!serviceConfig.containsKey("maxRequestMessageBytes")) {
      return null;
    }
    // intValue truncates the Double, so 1024.9 becomes 1024.
    return getDouble(serviceConfig, "maxRequestMessageBytes").intValue();
  }

  public static List<String> checkStringList(List<?> rawList) {
    for (int index = 0; index < rawList.size(); index++) {
      if (!(rawList.get(index) instanceof String)) {
        throw new ClassCastException(String.format("value '%s' for idx %d in '%s' is not string", rawList.get(index), index, rawList));
      }
    }
    return (List<String>) rawList;
  }

  public static List<?> getList(Map<String, ?> obj, String key) {
    if (!obj.containsKey(key)) {
      return null;
    }
    Object value = obj.get(key);
    if (!(value instanceof List)) {
      throw new ClassCastException(String.format("value '%s' for key '%s' in '%s' is not List", value, key, obj));
    }
    return (List<?>) value;
  }

  public static Integer getMaxResponseMessageBytes(Map<String, ?> serviceConfig) {
    if (!serviceConfig.containsKey("maxResponseMessageBytes")) {
      return null;
    }
    return getDouble(serviceConfig, "maxResponseMessageBytes").intValue();
  }

  /** Returns a nested json object for the key, or null if the key is absent. */
  public static Map<String, ?> getObject(Map<String, ?> obj, String key) {
    // The assert runs only when the JVM has assertions enabled.
    assert(key != null);
    if (!obj.containsKey(key)) {
      return null;
    }
    Object value = obj.get(key);
    if (!(value instanceof Map)) {
      throw new ClassCastException(String.format("value '%s' for key '%s' in '%s' is not object", value, key, obj));
    }
    return (Map<String, ?>) value;
  }

  /** Gets a string value for the key, or null if the key is absent. */
  public static String getString(Map<String, ?> obj, String key) {
    if (!obj.containsKey(key)) {
      return null;
    }
    Object value = obj.get(key);
    if (!(value instanceof String)) {
      throw new ClassCastException(String.format("value '%s' for key '%s' in '%s' is not String", value, key, obj));
    }
    return (String) value;
  }

  public static Map<String, ?> getRetryPolicy(Map<String, ?> serviceConfig) {
    if (!serviceConfig.containsKey("retryPolicy")) {
      return null;
    }
    Map<String, ?> retryPolicyMap = getObject(serviceConfig, "retryPolicy");
    return retryPolicyMap;
  }

  public static RetryPolicyConfig.RetryThrottlingPolicy getRetryThrottling(Map<String, ?> serviceConfig) {
    if (serviceConfig == null || !serviceConfig.containsKey("retryThrottling")) {
      return null;
    }
    Map<String, ?> jsonMap = getObject(serviceConfig, "retryThrottling");
    // Both keys must be present: getDouble returns null for an absent one, and the unboxing then
    // throws NullPointerException. The values are narrowed to float before the positivity checks
    // passed to w84.j1.
    float maxTokens = getDouble(jsonMap, "maxTokens").floatValue();
    float tokenRatio = getDouble(jsonMap, "tokenRatio").floatValue();
    w84.j1(maxTokens > 0f, "maxToken should be greater than zero");
    w84.j1(tokenRatio > 0f, "tokenRatio should be greater than zero");
    return new RetryPolicyConfig.RetryThrottlingPolicy(maxTokens, tokenRatio);
  }

  public static Long getTimeout(Map<String, ?> serviceConfig) {
    if (!serviceConfig.containsKey("timeout")) {
      return null;
    }
    String rawTimeoutString = getString(serviceConfig, "timeout");
    try {
      long nanos = parseDuration(rawTimeoutString);
      return nanos;
    } catch (ParseException e) {
      // A malformed or out-of-range timeout is rethrown unchecked, so callers get a
      // RuntimeException wrapping the ParseException.
      throw new RuntimeException(e);
    }
  }

  /** A named policy with its raw config value. */
  public static final class ServicePolicy {
    public ServicePolicy(String policyName, Map<String, ?> rawConfigValue) {
      this.policyName = w84.I(policyName, "policyName");
      this.rawConfigValue = w84.I(rawConfigValue, "rawConfigValue");
    }

    public final String policyName;
    public final Map<String, ?> rawConfigValue;

    @Override
    public String toString() {
      return new xu4(ServicePolicy.class.getSimpleName())
          .a("policyName", this.policyName)
          .a("rawConfigValue", this.rawConfigValue)
          .toString();
    }

    @Override
    public int hashCode() {
      // Hashes the same two fields that equals compares, which keeps the two consistent.
      return Arrays.hashCode(new Object[]{this.policyName, this.rawConfigValue});
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof ServicePolicy)) {
        return false;
      }

      ServicePolicy other = (ServicePolicy)o;
      return this.policyName.equals(other.policyName) && this.rawConfigValue.equals(other.rawConfigValue);
    }
  }
}
