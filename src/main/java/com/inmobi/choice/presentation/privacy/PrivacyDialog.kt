/*
 * Shows a non-cancelable consent dialog whose title, body, button labels and links come from a
 * PrivacyViewModel held in the hosting activity's ViewModelStore, with fonts and colors taken from
 * ServiceLocator. onViewCreated runs a fixed sequence: bind views, read fonts and styles, build
 * the linked body text, wire the buttons, apply colors and fonts, then request the logo. Agree and
 * disagree observe the result of a view-model call and, when it emits, dismiss the dialog and
 * finish the activity. The partners link and the more-options button add OptionsFragment (plus
 * PartnersFragment for the link) to the activity's fragment manager while this dialog stays open.
 */
package com.inmobi.choice.presentation.privacy

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.inmobi.choice.R
import com.inmobi.choice.core.error.ErrorLogger
import com.inmobi.choice.core.util.indexesOf
import com.inmobi.choice.data.model.ChoiceStyleSheet
import com.inmobi.choice.di.ServiceLocator
import com.inmobi.choice.model.ChoiceError
import com.inmobi.choice.presentation.options.OptionsFragment
import com.inmobi.choice.presentation.partners.PartnersFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PrivacyDialog : DialogFragment() {
    companion object {
        var TAG: String = PrivacyDialog::class.java.simpleName
    }

    /**
     * Assigned only when an activity is present in onCreate; every later method reads it, so the
     * dialog must be attached at creation or the first access throws.
     */
    private lateinit var viewModel: PrivacyViewModel
    /**
     * View references are filled by initViews and stay null if an id is missing from the layout,
     * which is why every use goes through a safe call.
     */
    private var privacyContainer: ConstraintLayout? = null
    private var ivCmpLogo: ImageView? = null
    private var btnMoreOptions: Button? = null
    private var btnDisagree: Button? = null
    private var btnAgree: Button? = null
    private var tvMessage: TextView? = null
    private var tvTitle: TextView? = null
    /**
     * These stay null when ServiceLocator has no fonts, and setUpFonts then leaves the layout's
     * default typefaces in place.
     */
    private var regularFont: Typeface? = null
    private var boldFont: Typeface? = null
    private var styles: ChoiceStyleSheet? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            val factory = PrivacyViewModelFactory()
            // Scoping to the activity's store keeps one instance per activity, so it survives
            // configuration changes of this dialog.
            viewModel = ViewModelProvider(
                it.viewModelStore, factory
            ).get(PrivacyViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps cannot close the dialog; only the agree and disagree paths
        // dismiss it.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initViews(view)
        // Must run before setUpPrivacyTexts, setUpStyles and setUpFonts, because getLinkColor, the
        // colors and the typefaces all read the fields it fills.
        loadResources()
        setUpPrivacyTexts()
        setUpButtons()
        setUpStyles()
        setUpFonts()
        loadPublisherLogo()
    }

    private fun initViews(view: View) {
        privacyContainer = view.findViewById(R.id.privacy_container)
        ivCmpLogo = view.findViewById(R.id.iv_cmp_logo)
        btnMoreOptions = view.findViewById(R.id.btn_more_options)
        btnDisagree = view.findViewById(R.id.btn_disagree)
        btnAgree = view.findViewById(R.id.btn_agree)
        tvMessage = view.findViewById(R.id.tv_message)
        tvTitle = view.findViewById(R.id.tv_title)
    }

    private fun loadResources() {
        val fonts = ServiceLocator.choiceFonts
        fonts?.let {
            boldFont = it.bold
            regularFont = it.regular
        }
        styles = ServiceLocator.choiceStyleSheet
    }

    private fun loadPublisherLogo() {
        // The callback may arrive off the main thread; runBlocking on Main.immediate moves the
        // view update to the main thread, running at once if already there. A null bitmap leaves
        // the logo's visibility unchanged.
        viewModel.getPublisherLogo {
            runBlocking {
                withContext(Dispatchers.Main.immediate) {
                    it?.let {
                        ivCmpLogo?.setImageBitmap(it)
                        ivCmpLogo?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setUpFonts() {
        boldFont?.let {
            tvTitle?.typeface = it
            btnAgree?.typeface = it
            btnDisagree?.typeface = it
            btnMoreOptions?.typeface = it
        }
        regularFont?.let {
            tvMessage?.typeface = it
        }
    }
    private fun setUpPrivacyTexts() {
        tvTitle?.text = viewModel.getTitle()

        var message = viewModel.getBody()
        val vendorsCount = viewModel.getTotalVendors().toString()
        // Replaces the literal placeholder case-insensitively; with a body "Shared with
        // ${partners} partners" and 42 vendors it becomes "Shared with 42 partners". Indexes are
        // searched in this substituted string, which is exactly the text wrapped by the
        // SpannableString.
        message = message.replace("\${partners}", vendorsCount, true)

        val content = SpannableString(message)

        val consentLinkText = viewModel.getConsentLinkText()
        val onPartnersLinkClick: ClickableSpan = onPartnersLinkClick()
        // The consent link uses the default search, while the privacy link below passes
        // isLastIndex true, so the two can target different occurrences when link texts repeat.
        applyLinkFormat(message, content, consentLinkText, onPartnersLinkClick)

        val privacyLinkText = viewModel.getPrivacyPolicyLinkText()

        val onPrivacyPolicyLinkClick: ClickableSpan = onPrivacyPolicyLinkClick()
        applyLinkFormat(
            message,
            content,
            privacyLinkText,
            onPrivacyPolicyLinkClick,
            true
        )

        tvMessage?.text = content
        tvMessage?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * to apply link format - link color and underline on the linkText in the message
     */
    private fun applyLinkFormat(
        messageText: String,
        content: SpannableString,
        linkText: String,
        onClickLink: ClickableSpan,
        isLastIndex: Boolean = false
    ): SpannableString {
        // The span runs from the first to the last value of the returned list; an empty list
        // leaves the link text plain and unclickable.
        val indexes = messageText.indexesOf(linkText, isLastIndex = isLastIndex)
        if (indexes.isNotEmpty()) {
            content.setSpan(
                onClickLink,
                indexes.first(), indexes.last(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The color span is added only while the fragment has a context, but the click span is
            // set either way.
            context?.let {
                content.setSpan(
                    ForegroundColorSpan(getLinkColor(it)),
                    indexes.first(),
                    indexes.last(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return content
    }

    private fun onPrivacyPolicyLinkClick(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                try {
                    // Open the privacy policy link
                    if (viewModel.getPrivacyPolicyLink().isNotEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(viewModel.getPrivacyPolicyLink())
                        startActivity(intent)
                    }
                } catch (e: ActivityNotFoundException) {
                    ErrorLogger.log(ChoiceError.INVALID_URL)
                }
            }
        }
    }

    private fun getLinkColor(context: Context): Int {
        // The stylesheet's link color wins when set; otherwise the bundled colorBlueAccent
        // resource is used.
        return styles?.linkTextColor
            ?: ContextCompat.getColor(
                context,
                R.color.colorBlueAccent
            )
    }

    private fun onPartnersLinkClick(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Both fragments are added in one transaction by tag only, with no container view
                // id, and this dialog is not dismissed first.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(
                        OptionsFragment(),
                        OptionsFragment.TAG
                    )
                    ?.add(PartnersFragment(), PartnersFragment.TAG)
                    ?.commit()
            }
        }
    }

    private fun setUpButtons() {
        btnAgree?.let {
            it.text = viewModel.getAgreeButtonText()
            it.setOnClickListener {
                // The observer is registered on each tap with this dialog as lifecycle owner; any
                // emitted value, whatever it holds, dismisses the dialog and finishes the
                // activity.
                viewModel.agreeButtonClick().observe(this@PrivacyDialog) {
                    dismiss()
                    activity?.finish()
                }
            }
        }

        btnDisagree?.let {
            it.text = viewModel.getDisagreeButtonText()
            // The visibility constant comes straight from the view model, so the disagree button
            // can be hidden while agree is always shown.
            it.visibility = viewModel.getDisagreeButtonVisibility()
            it.setOnClickListener {
                viewModel.disagreeButtonClick().observe(this@PrivacyDialog) {
                    dismiss()
                    activity?.finish()
                }
            }
        }

        btnMoreOptions?.let {
            it.text = viewModel.getOptionButtonText()
            it.setOnClickListener {
                // Unlike the partners link, this adds only OptionsFragment.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(
                        OptionsFragment(),
                        OptionsFragment.TAG
                    )
                    ?.commit()
            }
        }
    }



    /**
     * Each color is applied only when the stylesheet sets it. Body text color also recolors all
     * three buttons; the link ForegroundColorSpans set earlier still override it inside the
     * message.
     */
    private fun setUpStyles() {
        styles?.let {
            it.globalBackgroundColor?.let { backgroundColor ->
                privacyContainer?.setBackgroundColor(backgroundColor)
            }

            it.titleTextColor?.let { titleTextColor ->
                tvTitle?.setTextColor(titleTextColor)
            }
            it.bodyTextColor?.let { bodyTextColor ->
                tvMessage?.setTextColor(bodyTextColor)
                btnAgree?.setTextColor(bodyTextColor)
                btnDisagree?.setTextColor(bodyTextColor)
                btnMoreOptions?.setTextColor(bodyTextColor)
            }
        }
    }
}
