package bili

import com.tencent.gamehelper.entity.HomePageFunction

/**
 * A row of the personal privacy screens: its title and the function a tap runs (a button of the
 * given type with its uri and parameters, handed to ButtonRegistry).
 */
class PrivacySettingData(val title: String?, type: Int, uri: String, param: String) {
    val homePageFunction: HomePageFunction? = HomePageFunction(type, uri, param)
}
