/*
 * A BaseJob that also exposes a CancellationException as its cancellation cause.
 */
package bili

import java.util.concurrent.CancellationException

interface CancellableJob : BaseJob {
    val cancellationCause: CancellationException
}
