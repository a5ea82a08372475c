/*
 * Captures the review container's measured height on the holder after a global layout pass,
 * removing itself first so it runs only once.
 */
package br.com.velvilor.app.ui.offer

import android.view.ViewTreeObserver

class ObserverContainerReviewHeight(private val holder: ContainerReviewViewHolder) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val viewTreeObserver = holder.containerReview.viewTreeObserver
        viewTreeObserver?.removeOnGlobalLayoutListener(this)
        holder.setContainerReviewHeight(holder.containerReview.measuredHeight)
    }
}
