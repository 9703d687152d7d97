package bili;

public interface StateListener extends qk1 {

  /** Interface for boolean callback. */
  interface BoolCallback {

    void onCallback(boolean value);
  }
}
