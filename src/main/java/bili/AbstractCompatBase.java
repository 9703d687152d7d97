/*
 * Abstract subclass of DanmakuItem2 that declares no members of its own.
 */
package bili;

public abstract class AbstractCompatBase extends DanmakuItem2 {

}
