package bili

/**
 * Listener interface for events.
 */
interface Listener {
    /**
     * Handles an event.
     * @param event the event
     */
    fun onEvent(event: Event)
}
