package bili

import org.json.JSONArray

/** Helpers over org.json arrays. */
object JsonArrayHelper {

    /** Each element of array, in order, turned into a T by convert. */
    @JvmStatic
    fun <T> toList(array: JSONArray, convert: (Any) -> T): List<T> {
        val list = ArrayList<T>(array.length())
        for (i in 0 until array.length()) {
            list.add(convert(array.get(i)))
        }
        return list
    }
}
