/*
 * A Job that can attach a cancellable child job under itself.
 */
package bili

interface ParentJob : Job {

    fun attachChild(child: CancellableJob)

}
