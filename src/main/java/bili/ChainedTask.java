/*
 * Subclass of p05.h whose constructor takes two arguments and ignores both.
 */
package bili;

public class ChainedTask extends p05.h {

    public ChainedTask(p05.c_2 p, p05.d go) {

    }
}
