/*
 * Builds one search result page per SearchPage entry; the page count and titles come from the same
 * list. getItem packs the entry's fields into a Bundle and makes an AllCategorySearchFragment for
 * type "all" or a ChildSearchFragment for any other type. updateKeys swaps the list, and because
 * getItemPosition always returns POSITION_NONE, the pager rebuilds every page.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import bili.SearchPage
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx

class SearchPagerAdapter(fm: FragmentManager, private var searchKeys: MutableList<SearchPage?>?, private var fragmentCallback: SearchResultAdapter.SearchActionListener?): FragmentStatePagerAdapterEx(fm) {

    private val ALL = "all"

    override fun getCount(): Int {
        return searchKeys?.size ?: 0
    }

    override fun getItem(i: Int): Fragment {
        // A null entry falls back to a default SearchPage, so a fragment is still made for that
        // position.
        val key = searchKeys?.get(i) ?: SearchPage()
        // When the page already has a bundle, the keys below are written into that same object.
        val bundle = key.bundle ?: Bundle()
        bundle.putString("SEARCH_KEY", key.searchKey)
        bundle.putInt("SEARCH_GAME_ID", key.gameId)
        // Only "all" pages get the category data, the enter-from value and the result listener;
        // the other pages get SEARCH_TYPE instead.
        if (ALL == key.type)  {
            bundle.putString("SEARCH_ALL_CATEGORY_DATA", key.allCategoryData)
            bundle.putInt("SEARCH_ENTER_FROM", key.enterFrom)
            val fg = AllCategorySearchFragment()
            fg.setResultListener(fragmentCallback)
            fg.arguments = bundle
            return fg
        } else {
            bundle.putString("SEARCH_TYPE", key.type)
            val fg = ChildSearchFragment()
            fg.arguments = bundle
            return fg
        }
    }

    override fun getPageTitle(i: Int): CharSequence? {
        return searchKeys?.get(i)?.title
    }

    fun updateKeys(list: MutableList<SearchPage?>?) {
        // A null list becomes an empty one, so getCount then returns 0 and the pager shows no
        // pages.
        if (list == null) {
            searchKeys = ArrayList()
        } else {
            searchKeys = list
        }
        notifyDataSetChanged()
    }

    // Forces all pages to be recreated when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
