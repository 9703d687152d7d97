/*
 * Fragment whose view is the View given to its constructor; onCreateView returns it unchanged, so
 * without one the fragment has no view.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SimpleFragment @JvmOverloads constructor(private var contentView: View? = null) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return contentView
    }
}
