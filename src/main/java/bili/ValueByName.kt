package bili

/**
 * The value of one "name=value" pair of an '&'-joined key string such as a channel's primarykey;
 * empty when the key string is empty or holds no such pair.
 */
fun getValueByName(keys: String?, name: String): String = StringUtils2.getQueryParam(keys, name) ?: ""
