/*
 * Holds the image links attached to a review and shows each as a rounded thumbnail loaded by
 * Picasso with a close button. Appending and clearing redraw the whole list. Removing one item
 * calls back the owner with the new size before the removal animation.
 */
package br.com.velvilor.app.ui.offer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import br.com.velvilor.app.R
import br.com.velvilor.app.databinding.ImagePreviewReviewItemBinding

import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ImagesCommentAdapter(private val removeObserver: ObserverItemRemoved?) : RecyclerView.Adapter<ImagesCommentAdapter.ImageViewHolder>() {

    private val imageLinks: MutableList<String> = mutableListOf()

    fun addLink(linkImage: String) {
        imageLinks.add(linkImage)
        notifyDataSetChanged()
    }

    fun clearLinks() {
        imageLinks.clear()
        notifyDataSetChanged()
    }

    val linksText: String
        get() {
            if (imageLinks.isEmpty()) {
                return ""
            }
            val listToString = imageLinks.toString()
            // Turns the list's toString form into lines: ["x", "y"] becomes "\nx\n y", keeping the
            // leading newline and the space after each comma. Brackets or commas inside a link are
            // rewritten as well.
            return listToString.replace("[", "\n").replace("]", "").replace(",", "\n")
        }

    override fun getItemCount(): Int = imageLinks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ImagePreviewReviewItemBinding>(view, R.layout.image_preview_review_item, parent, false)
        return ImageViewHolder(binding.root, binding)
    }

    private fun onRemoveClick(holder: ImageViewHolder, view: View) {
        // The holder's current position is used because positions shift after earlier removals;
        // NO_POSITION means the item is already being removed.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        imageLinks.removeAt(position)
        // The owner is told first, so it can hide the strip when the list has just become empty.
        removeObserver?.removed(imageLinks.size, imageLinks.isEmpty())
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val holderBinding = holder.binding
        // Reads the holder's adapter position rather than the position argument. fit() scales the
        // image to the ImageView's measured size.
        val link = imageLinks[holder.adapterPosition]
        Picasso.get().load(link)
                .transform(RoundedCornersTransformation(5, 5))
                .fit()
                .into(holderBinding.photoImage)
        holderBinding.closeButton.setOnClickListener { view -> onRemoveClick(holder, view) }
        holderBinding.executePendingBindings()
    }

    interface ObserverItemRemoved {
        fun removed(listSize: Int, listIsEmpty: Boolean)
    }

    class ImageViewHolder(itemView: View, val binding: ImagePreviewReviewItemBinding) : RecyclerView.ViewHolder(itemView)
}
