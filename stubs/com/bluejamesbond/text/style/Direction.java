// Stand-in for textjustify-android's Direction (com.bluejamesbond.text.style), which no registry
// serves: the direction a paragraph is written in.
package com.bluejamesbond.text.style;

public enum Direction {
    LEFT_TO_RIGHT(false), RIGHT_TO_LEFT(true);

    private final boolean reverse;

    Direction(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }
}
