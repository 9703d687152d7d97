// Stand-in for the timer task of the utility library shaded into the network accelerator SDK,
// under the shortened name some of the app's code uses (mna.com.bihe0832.android.lib.timer): the
// same as BaseTask.
package mna.com.bihe0832.android.lib.timer;

public abstract class a_2 extends BaseTask {
}
