/*
 * Fills a grid with GalleryItem entries, each row showing the file name and the image decoded from
 * its path. Rows are inflated from grid_item_layout. bindGalleryHolder decodes the bitmap on every
 * bind and forwards item clicks to a listener kept in the companion object, which all
 * GalleryAdapter instances share.
 */
package com.valmetec.mydrawing.adapter

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmetec.mydrawing.R
import com.valmetec.mydrawing.model.GalleryItem

class GalleryAdapter(private val mImageList: ArrayList<GalleryItem>) :RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>(){
    override fun getItemCount(): Int  = mImageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder = createGalleryViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) = bindGalleryHolder(holder, position)

    interface OnGalleryItemClickListener {
        fun onItemClick(galleryItem: GalleryItem)
    }

    fun setOnItemClickListener(onItemClickListener: OnGalleryItemClickListener) {
        sharedClickListener = onItemClickListener
    }

    fun bindGalleryHolder(holder: GalleryViewHolder, position: Int) {
        val galleryItem = mImageList[position]
        holder.titleText.text = galleryItem.fileName
        // Decodes the full file each time a row is bound. BitmapFactory returns null for an
        // unreadable file, which leaves the view without an image.
        val bitImage = BitmapFactory.decodeFile(galleryItem.filePath)
        holder.imageView.setImageBitmap(bitImage)
        holder.itemView.setOnClickListener {
            // A listener must be set before any item is clicked, because the !! throws when none
            // is set.
            sharedClickListener!!.onItemClick(galleryItem)
        }
    }

    companion object {
        private var sharedClickListener: OnGalleryItemClickListener? = null
    }
    inner class GalleryViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById<TextView>(R.id.gridview_text)
        val imageView: ImageView = view.findViewById<ImageView>(R.id.gridview_image)
    }

    fun createGalleryViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.grid_item_layout, parent,false)
        return GalleryViewHolder(v)
    }


}
