/*
 * Finds article_text as a TextView and article_document as a DocumentView inside source and
 * assigns them to the target's fields; unbind nulls both.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.bluejamesbond.text.DocumentView;

public class ArticleTextView_ViewBinding implements Unbinder {
  private ArticleTextView target;

  @UiThread
  public ArticleTextView_ViewBinding(ArticleTextView target) {
    // The target view is also the root that is searched for the ids.
    this(target, target);
  }

  @UiThread
  public ArticleTextView_ViewBinding(ArticleTextView target, View source) {
    this.target = target;

    target.mTextView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_text, "field 'mTextView'", TextView.class);
    target.mDocumentView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_document, "field 'mDocumentView'", DocumentView.class);
  }

  @CallSuper
  public void unbind() {
    ArticleTextView target = this.target;
    // target is cleared before the fields, so any later unbind throws IllegalStateException
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mDocumentView = null;
  }
}
