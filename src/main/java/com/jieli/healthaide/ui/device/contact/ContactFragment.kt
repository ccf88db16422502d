package com.jieli.healthaide.ui.device.contact

import android.view.LayoutInflater
import android.view.View
import unnamed.R

/** The watch's contacts (the device tab's contacts function), with an empty view that adds some. */
class ContactFragment : BaseContactFragment2() {

    override fun getEmptyViewPair(): Pair<View?, View?> {
        val empty = LayoutInflater.from(requireContext()).inflate(R.layout.view_contact_empty, null)
        return empty to empty.findViewById(R.id.btnEmptyAdd)
    }
}
