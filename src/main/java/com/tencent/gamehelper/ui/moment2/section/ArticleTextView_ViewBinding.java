/*
 * Binding for ArticleTextView. It fills mTextView and mDocumentView by id from the source view,
 * which the one-argument constructor takes to be the target itself. unbind sets both fields back
 * to null.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.bluejamesbond.text.DocumentView;

public class ArticleTextView_ViewBinding implements Unbinder {
    private ArticleTextView target;

    @UiThread
    public ArticleTextView_ViewBinding(ArticleTextView target) {
        this(target, target);
    }

    @UiThread
    public ArticleTextView_ViewBinding(ArticleTextView target, View source) {
        this.target = target;

        target.mTextView = ViewBindingUtils.findViewAsType(source, IdRes2.article_text, "field 'mTextView'", TextView.class);
        target.mDocumentView = ViewBindingUtils.findViewAsType(source, IdRes2.article_document, "field 'mDocumentView'", DocumentView.class);
    }

  @Override
  public void unbind() {
    ArticleTextView target = this.target;
    // Clearing target first makes any later unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mDocumentView = null;
  }
}
