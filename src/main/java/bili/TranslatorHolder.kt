package bili

/**
 * Hold for all translators.
 */
class TranslatorHolder(internal val translators: List<Translator>)
