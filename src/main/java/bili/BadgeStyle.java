package bili;

import android.graphics.Bitmap;

/**
 * How a text badge looks: its colors, border, corners, padding, text size, the longest text it
 * shows and an optional icon before the text. Built with BadgeStyle.Builder.
 */
public class BadgeStyle {
    public final int backgroundColor;
    public final int textColor;
    public final int borderColor;
    public final int maxLength;
    public final int styleType;
    public final int padding;
    public final int textSize;
    public final Bitmap icon;
    public final int iconPadding;
    public final int cornerRadius;

    public BadgeStyle(Builder builder) {
        backgroundColor = builder.backgroundColor;
        textColor = builder.textColor;
        borderColor = builder.borderColor;
        maxLength = builder.maxLength;
        styleType = builder.styleType;
        padding = builder.padding;
        textSize = builder.textSize;
        icon = builder.icon;
        iconPadding = builder.iconPadding;
        cornerRadius = builder.cornerRadius;
    }

    public static class Builder {
        private int backgroundColor;
        private int textColor;
        private int borderColor;
        private int maxLength = Integer.MAX_VALUE;
        private int styleType;
        private int padding;
        private int textSize;
        private Bitmap icon;
        private int iconPadding;
        private int cornerRadius;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * 0 draws the background filled, any other type only its border.
         */
        public Builder setStyleType(int styleType) {
            this.styleType = styleType;
            return this;
        }

        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconPadding(int iconPadding) {
            this.iconPadding = iconPadding;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }
    }
}
