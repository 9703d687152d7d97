package bili

/**
 * What a teen mode password page (BasePasswordFragment) shows and does: its title and
 * explanation, the text of the next button, the two action buttons under the input (shown only
 * when showActionButtons) and what the buttons do; onNextClick gets the password typed.
 */
class PasswordPageConfig(
    val title: String = "",
    val description: String = "",
    val nextButtonText: String = "下一步",
    val showActionButtons: Boolean = false,
    val leftButtonText: String = "",
    val rightButtonText: String = "",
    val onLeftClick: (() -> Unit)? = null,
    val onRightClick: (() -> Unit)? = null,
    val onNextClick: ((String) -> Unit)? = null
)
