// Stand-in for textjustify-android's TextAlignment (com.bluejamesbond.text.style), which no
// registry serves: how the lines of a paragraph are aligned.
package com.bluejamesbond.text.style;

public enum TextAlignment {
    LEFT, RIGHT, CENTER, JUSTIFIED
}
