/*
 * Shows a list of colour ints as oval swatches in a RecyclerView and tracks one selected swatch.
 * Each bind paints the swatch and attaches a click handler. A click records the position, reports
 * the colour to the listener held in the companion object, and redraws every row so only the
 * chosen row shows its check image. That listener is shared by every ColorAdapter instance, so the
 * last one set receives the clicks.
 */
package com.valmetec.mydrawing.adapter

import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmetec.mydrawing.R

class ColorAdapter(private val mColorList: ArrayList<Int>) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * Starts at 0, so the first swatch shows as selected before any click.
     */
    private var selectedPosition: Int? = 0
    interface OnColorClickListener {
        fun onColorClick(color: Int?)
    }
    fun setOnItemClickListener(onItemClickListener: OnColorClickListener) {
        sharedClickListener = onItemClickListener
    }

    override fun getItemCount(): Int = mColorList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder =
        createColorViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) =
        bindColorHolder(holder, position)

    fun bindColorHolder(holder: ColorViewHolder, position: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL  // Set shape to oval
        shape.setColor(mColorList[position])
        holder.colorName.background = shape
        holder.colorName.setOnClickListener {
            selectedPosition = position
            sharedClickListener?.onColorClick(mColorList[position])
            // Rebinding every row hides the check image on the previously selected row.
            notifyDataSetChanged()
        }
        if (selectedPosition != null && selectedPosition == position) {
            holder.selectedImage.visibility = View.VISIBLE
        } else {
            holder.selectedImage.visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * Held in the companion object, so one listener serves all ColorAdapter instances, and
         * each call to setOnItemClickListener replaces the one before.
         */
        private var sharedClickListener: OnColorClickListener? = null
    }
    inner class ColorViewHolder(view: View) :RecyclerView.ViewHolder(view){
       val colorName: TextView = view.findViewById<TextView>(R.id.colorType)
        val selectedImage: ImageView = view.findViewById<ImageView>(R.id.img_selected)
    }

    fun createColorViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.custom_color_view,parent,false)
        return ColorViewHolder(itemView)
    }

}
