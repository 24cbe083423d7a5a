/*
 * Shows each CustomLink as a single tappable text row whose whole label links to its URL.
 */
package com.inmobi.choice.presentation.components

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.core.model.portalconfig.CustomLink

/**
 * The publisher's own links, each opening its page.
 */
internal class PublisherCustomLinksAdapter(
    private val links: List<CustomLink>,
    private val context: Context,
    private val textColor: Int?,
    private val font: Typeface?
) : RecyclerView.Adapter<PublisherCustomLinksAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_link, parent, false) as TextView)

    override fun getItemCount() = links.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val link = links[position]
        holder.text.text = SpannableString(link.label).apply {
            // The span covers the whole label; an empty label gives a zero-length span that cannot
            // be tapped.
            setSpan(URLSpan(link.link), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod the TextView would not pass taps to the URLSpan.
        holder.text.movementMethod = LinkMovementMethod.getInstance()
        // URLSpan draws in the link color, so the color goes through setLinkTextColor, not
        // setTextColor.
        textColor?.let { holder.text.setLinkTextColor(it) }
        font?.let { holder.text.typeface = it }
    }
}
