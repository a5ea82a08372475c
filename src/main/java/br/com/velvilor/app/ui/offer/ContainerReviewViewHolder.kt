/*
 * Runs the review composer on an offer screen: a text box with bold/italic markup buttons, a star
 * rating, a horizontal strip of image thumbnails and an expand/collapse toggle, each user step
 * reported to Firebase Analytics. The init block binds the views with ButterKnife, installs the
 * images adapter and then attaches every listener, so all bound fields are ready before any
 * callback can fire. Focus changes swap a collapsed "send" label for the rating bar and settings
 * row, but only while the `expanded` flag is false. Two flags keep the rating and writing events
 * to one report each until the rating returns to zero or the text is emptied. The host adds image
 * links, reads the rating and link text, and calls clearReview to start over.
 */
package br.com.velvilor.app.ui.offer

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.velvilor.app.R
import br.com.velvilor.app.components.ratingbar.BaseRatingBar
import br.com.velvilor.app.components.ratingbar.ScaleRatingBar
import br.com.velvilor.app.utils.ContextUtil
import br.com.velvilor.app.utils.KeyboardUtil

import butterknife.BindView
import butterknife.ButterKnife

import com.google.firebase.analytics.FirebaseAnalytics

@SuppressLint("NonConstantResourceId")
class ContainerReviewViewHolder(private val activity: Activity, itemView: View?, private val rootView: View) {
    /**
     * Owns the attached image links; its removal callback hides the thumbnail strip once the last
     * image is gone.
     */
    private val imagesAdapter: ImagesCommentAdapter
    private val analytics: FirebaseAnalytics

    @BindView(R.id.btBoldReview)
    lateinit var btnBold: AppCompatImageButton

    @BindView(R.id.btItalicReview)
    lateinit var btnItalic: AppCompatImageButton

    @BindView(R.id.btFullCommentReview)
    lateinit var btnExpandView: AppCompatImageButton

    @BindView(R.id.containerRatingBar)
    lateinit var containerRatingBar: LinearLayout

    @BindView(R.id.ll_review_settings)
    lateinit var containerSettings: LinearLayout

    @BindView(R.id.rating_bar_reviews)
    lateinit var ratingBar: ScaleRatingBar

    @BindView(R.id.btReviewSubmit)
    lateinit var btnSendReview: AppCompatImageButton

    @BindView(R.id.label_send_review)
    lateinit var labelSendReview: AppCompatTextView

    @BindView(R.id.btSelectImageReview)
    lateinit var btnAddImage: AppCompatImageButton

    @BindView(R.id.etReview)
    lateinit var edtReview: AppCompatEditText

    @BindView(R.id.container_comment_review)
    lateinit var containerReview: LinearLayout

    @BindView(R.id.rv_images_review)
    lateinit var rvImagesReview: RecyclerView

    @BindView(R.id.settingsReviewSeparator)
    lateinit var settingsReviewSeparator: View

    /**
     * Set from outside, typically by ObserverContainerReviewHeight after the first layout pass.
     */
    private var containerReviewHeight: Int = 0
    /**
     * True while a nonzero rating has not yet been reported; it starts true, so the first star tap
     * is logged.
     */
    private var ratingTrackPending: Boolean = true
    /**
     * True while the "offer__reviews_write" event may still fire; the text watcher clears it after
     * logging and sets it again only when the text becomes blank.
     */
    private var writeTracked: Boolean = true
    /**
     * While true, the box fills its parent and updateControlsVisibility leaves the rating bar,
     * settings row and send label as they are.
     */
    private var expanded: Boolean = false
    /**
     * Written by the input filter for each inserted chunk, so it reflects only the most recent
     * insertion.
     */
    private var emojiBlocked: Boolean = false

    /**
     * Trimmed, so whitespace-only input counts as empty; a null Editable also gives "".
     */
    private val reviewText: String
        get() = edtReview.text?.toString()?.trim() ?: ""

    val hasReviewText: Boolean
        get() = reviewText.isNotEmpty()

    init {
        // Throws if itemView is null; binding has to come first because the lateinit views are
        // used right after.
        ButterKnife.bind(this, itemView!!)
        analytics = FirebaseAnalytics.getInstance(activity)
        imagesAdapter = ImagesCommentAdapter(object : ImagesCommentAdapter.ObserverItemRemoved {
            override fun removed(listSize: Int, listIsEmpty: Boolean) {
                if (listIsEmpty) {
                    setImagesListVisible(false)
                }
            }
        })
        val managerImages = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvImagesReview.setHasFixedSize(false)
        rvImagesReview.layoutManager = managerImages
        rvImagesReview.adapter = imagesAdapter
        setupListeners()
    }

    /**
     * Counts matches of findStr in str, case-sensitive. Each search restarts one character short
     * of the match's end, e.g. "a**b**" with "**" finds index 1, resumes at 2, finds 4, resumes at
     * 5 and returns 2.
     */
    private fun countOccurrences(str: String, findStr: String): Int {
        var count = 0
        var from = 0
        var index: Int
        while (str.indexOf(findStr, from, false).also { index = it } != -1) {
            count++
            from = index + findStr.length - 1
        }
        return count
    }

    /**
     * Toggles a markdown-like marker around the current selection and replaces the whole text. For
     * "**": selecting "hi" gives "**hi**", and selecting "**hi**" (two matches) strips the markers
     * back to "hi".
     */
    private fun wrapSelection(symbol: String) {
        var start = edtReview.selectionStart
        var end = edtReview.selectionEnd
        // With no selection it shows a toast and leaves the text unchanged.
        if (edtReview.selectionEnd == edtReview.selectionStart) {
            Toast.makeText(activity, "Selecione o texto", Toast.LENGTH_LONG).show()
            return
        }
        // The selection anchor can lie after the cursor, so the bounds are ordered before the
        // substring calls.
        if (start > end) {
            val temp = start
            start = end
            end = temp
        }
        val allText = edtReview.text.toString()
        val arrayText = arrayOf(allText.substring(0, start), allText.substring(start, end), allText.substring(end, edtReview.length()))
        // The first branch removes doubled markers ("****" for bold) wherever they appear in the
        // selection. The second removes every marker when exactly two are found. Otherwise the
        // selection is wrapped.
        if (arrayText[1].startsWith(symbol + symbol)) {
            arrayText[1] = arrayText[1].replace(symbol + symbol, "")
        } else if (countOccurrences(arrayText[1], symbol) == 2) {
            arrayText[1] = arrayText[1].replace(symbol, "")
        } else {
            val builder = StringBuilder()
            builder.append(symbol).append(arrayText[1]).append(symbol)
            arrayText[1] = builder.toString()
        }
        // setText runs the input filter and the text watcher again, so the send-button color and
        // write tracking update from the new text.
        edtReview.setText("%s%s%s".format(arrayText[0], arrayText[1], arrayText[2]))
    }

    // Flags input containing surrogate or other-symbol characters (e.g. emoji) without altering it
    private fun filterEmojiInput(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Each UTF-16 unit is checked on its own, so either half of a surrogate pair is enough to
        // set the flag.
        for (i in start until end) {
            val type = Character.getType(source[i])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                emojiBlocked = true
                return null
            }
        }
        emojiBlocked = false
        return null
    }

    /**
     * Example: 0→3 logs, 3→4 does not, 4→0 re-arms and 0→2 logs again.
     */
    private fun onRatingChanged(ratingBar: BaseRatingBar, rating: Int) {
        if (rating == 0) {
            ratingTrackPending = true
        }
        if (ratingTrackPending && rating > 0) {
            logEvent("offer__reviews_rate")
            ratingTrackPending = false
        }
    }

    private fun onLabelSendClick(view: View) {
        setEditorVisible(true)
        edtReview.requestFocus()
    }

    /**
     * When focus is lost with text present, the editor stays open; only an empty box falls back to
     * the send label.
     */
    private fun onEditorFocusChanged(view: View, hasFocus: Boolean) {
        updateControlsVisibility(hasFocus)
        if (hasFocus) {
            logEvent("offer__reviews_textbox")
            edtReview.gravity = Gravity.TOP
            edtReview.requestLayout()
        } else if (reviewText.isEmpty()) {
            edtReview.gravity = Gravity.CENTER_VERTICAL
            setEditorVisible(false)
            setSendLabelVisible(true)
            edtReview.requestLayout()
        }
    }

    /**
     * Only the Done action is consumed, by hiding the keyboard; other actions go on to the default
     * handling.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtil.hideKeyboard(activity)
            return true
        }
        return false
    }

    /**
     * Expanding calls setLayoutExpanded(false), which gives the container MATCH_PARENT height.
     * Retracting swaps the icon at once but restores the WRAP_CONTENT layout 400 ms later on the
     * main looper.
     */
    private fun onExpandClick(view: View) {
        if (expanded) {
            logEvent("offer__comment_retract")
            updateExpandIcon(false)
            Handler(Looper.getMainLooper()).postDelayed({ restoreLayoutExpanded() }, 400)
        } else {
            logEvent("offer__comment_expand")
            setLayoutExpanded(false)
            updateExpandIcon(true)
        }
        // The flag flips right away, before the delayed restore runs, so updateControlsVisibility
        // works again as soon as retract is tapped.
        expanded = !expanded
    }

    private fun onEditorClick(view: View) {
        logEvent("offer__reviews_textbox")
        updateControlsVisibility(true)
    }

    private fun onBoldClick(view: View) {
        logEvent("offer__comment_text_bold")
        wrapSelection("**")
    }

    private fun onItalicClick(view: View) {
        logEvent("offer__comment_text_italic")
        wrapSelection("__")
    }

    /**
     * Throws NullPointerException for a null name; every event is sent with an empty parameter
     * bundle.
     */
    fun logEvent(eventName: String?) {
        analytics.logEvent(eventName!!, Bundle())
    }

    /**
     * True if any of trimmed text, a nonzero rating or at least one image is present.
     */
    fun hasAnyContent(): Boolean = hasReviewText || ratingBar.rating > 0 || imagesAdapter.itemCount > 0

    fun resetEditorState() {
        edtReview.clearFocus()
        // Reset before updateControlsVisibility so that call is not skipped by the expanded guard.
        expanded = false
        setLayoutExpanded(true)
        updateExpandIcon(false)
        updateControlsVisibility(false)
    }

    fun updateControlsVisibility(inFocus: Boolean) {
        if (!expanded) {
            setRatingBarVisible(inFocus)
            setSettingsVisible(inFocus)
            setSendLabelVisible(!inFocus)
        }
    }

    fun updateExpandIcon(expanded: Boolean) {
        val iconRes = if (expanded) R.drawable.ic_fullscreen_exit_black_24dp else R.drawable.ic_fullscreen_black_24dp
        btnExpandView.setImageDrawable(getDrawable(iconRes))
    }

    fun clearImages() {
        setImagesListVisible(false)
        imagesAdapter.clearLinks()
    }

    /**
     * setText("") sets writeTracked back to true and greys the send button through the text
     * watcher. resetEditorState runs last, so the final icon is the non-exit fullscreen one and
     * the layout is WRAP_CONTENT.
     */
    fun clearReview() {
        clearImages()
        updateExpandIcon(true)
        ratingBar.setRating(0)
        edtReview.setText("")
        edtReview.clearFocus()
        setLayoutExpanded(true)
        resetEditorState()
    }

    fun getImageLinksText(): String = imagesAdapter.linksText

    fun getRating(): Int = ratingBar.rating

    fun setWriteTracked(tracked: Boolean) {
        writeTracked = tracked
    }

    fun isWriteTracked(): Boolean = writeTracked

    fun addImage(linkImage: String) {
        setImagesListVisible(true)
        imagesAdapter.addLink(linkImage)
    }

    fun setupListeners() {
        // The filter returns null for every input, so text is never altered; it only updates
        // emojiBlocked.
        edtReview.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            filterEmojiInput(source, start, end, dest, dstart, dend)
        })
        edtReview.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Logs once when the trimmed text reaches 5 characters; 1 to 4 characters keep the
                // current flag, and blank text re-arms it.
                if (s.toString().trim().length >= 5) {
                    if (isWriteTracked()) {
                        logEvent("offer__reviews_write")
                        setWriteTracked(false)
                    }
                } else if (s.toString().trim().isEmpty()) {
                    setWriteTracked(true)
                }
            }

            override fun afterTextChanged(s: Editable) {
                val reviewLength = s.toString().trim().length
                // Blue at 5 or more trimmed characters; "abc  " trims to 3 and stays grey.
                if (reviewLength > 4) {
                    btnSendReview.setColorFilter(getColor(R.color.button_blue))
                } else {
                    btnSendReview.setColorFilter(getColor(R.color.brown_grey_two))
                }
            }
        })
        ratingBar.setOnRatingChangeListener(BaseRatingBar.OnRatingChangeListener { ratingBar, rating -> this@ContainerReviewViewHolder.onRatingChanged(ratingBar, rating) })
        edtReview.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) })
        labelSendReview.setOnClickListener { view -> onLabelSendClick(view) }
        edtReview.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onEditorFocusChanged(v, hasFocus) }
        btnExpandView.setOnClickListener { view -> onExpandClick(view) }
        edtReview.setOnClickListener { view -> onEditorClick(view) }
        btnBold.setOnClickListener { view -> onBoldClick(view) }
        btnItalic.setOnClickListener { view -> onItalicClick(view) }
    }

    private fun setRatingBarVisible(visible: Boolean) {
        containerRatingBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSettingsVisible(visible: Boolean) {
        containerSettings.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setEditorVisible(visible: Boolean) {
        edtReview.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSendLabelVisible(visible: Boolean) {
        labelSendReview.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setImagesListVisible(visible: Boolean) {
        rvImagesReview.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setContainerReviewHeight(height: Int) {
        containerReviewHeight = height
    }

    private fun restoreLayoutExpanded() {
        setLayoutExpanded(true)
    }

    fun setLayoutExpanded(expanded: Boolean) {
        // Guards the delayed restore posted by onExpandClick, which can fire after the activity
        // has begun finishing.
        if (activity.isFinishing) return

        val containerParams = containerReview.layoutParams
        if (containerParams != null) {
            // Note the mapping: true gives WRAP_CONTENT (normal), false gives MATCH_PARENT
            // (full-height editing).
            containerParams.height = if (expanded) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT
        }
        containerReview.layoutParams = containerParams

        val editParams = if (expanded) {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        } else {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
        // Fresh params with weight 1 are built on each call, so any weight or margins from the
        // layout XML are replaced.
        editParams.weight = 1f
        edtReview.layoutParams = editParams
        containerReview.requestLayout()
    }

    fun getColor(resId: Int): Int = ContextUtil.getColor(activity, resId)

    fun getDrawable(resId: Int): Drawable? = ContextUtil.getDrawable(activity, resId)
}
