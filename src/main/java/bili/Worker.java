package bili;

/**
 * A Runnable whose run method has an empty body and returns immediately.
 */
public class Worker implements Runnable {

  @Override
  public void run() {
  }
}
