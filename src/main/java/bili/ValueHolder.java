package bili;

/**
 * One day cell of the sign-in calendar: the day of the month (first), its month (second) and the
 * cell's state text ("have_sign_in", "have_not_sign_in", "retroactive", "have_not_arrive").
 */
public class ValueHolder {
    private int first;
    private int second;
    private String text;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
