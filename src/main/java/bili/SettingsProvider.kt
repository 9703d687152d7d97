/*
 * A marker interface that adds nothing beyond SettingsSource.
 */
package bili

interface SettingsProvider : SettingsSource
