package bili

/**
 * A device the account is signed in on, as the login device list shows it: its name, whether it
 * is this phone, and when it signed in.
 */
data class DeviceData(
    val deviceName: String?,
    val isThisDevice: Boolean,
    val loginTime: String?
)
