package bili

/**
 * The explanation step of a permission request: when the system says the user should first be
 * told why (they refused before), the request waits as a Request until the app's prompt either
 * goes on to ask or gives up.
 */
object PermissionPrompt {

    class Request internal constructor(
        val permissions: Array<String>,
        private val onProceed: () -> Unit,
        private val onCancel: () -> Unit
    ) {
        private var answered = false

        /** Asks the system for the permissions now. Only the first answer of a request counts. */
        fun proceed() {
            if (!answered) {
                answered = true
                onProceed()
            }
        }

        /** Gives up: the request ends as denied without asking. */
        fun cancel() {
            if (!answered) {
                answered = true
                onCancel()
            }
        }
    }
}
