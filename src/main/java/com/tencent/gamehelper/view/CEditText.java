/*
 * An EditText that reports each selection change to one optional listener before running the
 * normal handling.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CEditText extends AppCompatEditText{

    public interface SelectionListener{
        public void onSelectionChange(int sel,int end);
    }

    /**
     * Only one listener is kept; calling the setter again replaces it, and passing null stops the
     * callbacks.
     */
    private SelectionListener selectionListener;

    public CEditText(Context context) {
        super(context);
    }

    public void setSelectionListener(SelectionListener listener){
        this.selectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The listener is null until setSelectionListener runs, so any selection changes before
        // that are ignored.
        if(selectionListener!=null){
            selectionListener.onSelectionChange(selStart,selEnd);
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
