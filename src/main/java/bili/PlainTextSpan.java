/*
 * Wraps a piece of text as a text element with no layout of its own: the text is stored through
 * BiliUtils, every size metric and the line count are zero, setSize does nothing and getPoints
 * gives null.
 */
package bili;

public class PlainTextSpan extends TextElement {

    public PlainTextSpan(CharSequence text)
    {
        BiliUtils.setContentText(this, text);
    }

    @Override
    public void setSize(BaseRenderer render, float width, float height)
    {
    }

    @Override
    public float[] getPoints(BaseRenderer render, long shaderId)
    {
        return null;
    }

    @Override
    public float getAscent()
    {
        return 0.0f;
    }

    @Override
    public float getDescent()
    {
        return 0.0f;
    }

    @Override
    public float getLeading()
    {
        return 0.0f;
    }

    @Override
    public float getBaseline()
    {
        return 0.0f;
    }

    @Override
    public int getLineCount()
    {
        return 0;
    }

    @Override
    public boolean isEmpty()
    {
        // Reports non-empty whatever text was given, even an empty one.
        return false;
    }
}
