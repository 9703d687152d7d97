/*
 * Abstract SceneBase subclass that adds only a constructor calling super.
 */
package bili;

public abstract class BaseScene2 extends SceneBase {

  public BaseScene2() {
    super();
  }

}
