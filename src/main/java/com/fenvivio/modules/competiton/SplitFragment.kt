/*
 * Shows up to two fragments side by side, each built from a class name and an extras bundle in
 * this fragment's arguments. onCreate creates each side whose key is present and places both in
 * one transaction. onCreateView inflates the layout that holds the left and right containers.
 */
package com.fenvivio.modules.competiton

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenvivio.asian_cup.R

class SplitFragment: Fragment() {
    var left: Fragment? = null
    var right: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must be set before onCreate, or the !! throws. A missing extras bundle yields
        // null arguments for that side.
        if (arguments!!.containsKey("leftClassName")) {
            left = Fragment.instantiate(context, arguments!!.getString("leftClassName"), arguments!!.getBundle("leftExtras"))
        }

        if (arguments!!.containsKey("rightClassName")) {
            right = Fragment.instantiate(context, arguments!!.getString("rightClassName"), arguments!!.getBundle("rightExtras"))
        }

        // A side without a class name is not replaced, so whatever is already in its container
        // stays.
        fragmentManager!!.beginTransaction().apply {
            left?.let { left ->
                replace(R.id.left_fragment, left)
            }
            right?.let { right ->
                replace(R.id.right_fragment, right)
            }
        }.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so its root's layout params from XML are not
        // applied.
        return inflater.inflate(R.layout.split_layout, null)
    }
}
