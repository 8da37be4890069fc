/*
 * Backs an AdapterView of chosen photos and videos for the feedback form. getView inflates a fresh
 * item for each position, picks a thumbnail path from the bean's type, and shows either the
 * thumbnail with a delete button or an upload placeholder. Taps on the item and on its delete
 * button are passed on by position to the listeners set through setListeners. The owner decides
 * what a click or a delete means, then calls setData with the new list.
 */
package com.didi.freight.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.util.LogUtilFeedback

class SelectPhotoAdapter(val context: Context, private var data: List<SelectedPhotoBean>) : BaseAdapter() {
    var deleteListener: DeleteListener? = null

    var itemListener: ItemListener? = null

    val tag: String = "SelectPhotoAdapter"

    private fun loadImage(view: ImageView, path: String) {
        val drawable = Glide.with(context).load(path)
        drawable.placeholder(R.drawable.feedback_bg_choose_image).into(view)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Replaces the list reference without copying it, then asks the attached view to rebind every
     * row.
     */
    fun setData(list: List<SelectedPhotoBean>) {
        data = list
        notifyDataSetChanged()
    }

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new view is inflated on every call and convertView is not used, so no row state
        // carries over between positions.
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_layout_selected_photo_item, parent, false)
        val itemView = view.findViewById<RelativeLayout>(R.id.itemView)
        val image = view.findViewById<ImageView>(R.id.imageView)
        val deleteBtn = view.findViewById<ImageButton>(R.id.deleteBtn)
        val playImg = view.findViewById<ImageView>(R.id.videoPlayImg)
        val uploadSymbol = view.findViewById<LinearLayout>(R.id.uploadSymbol)

        // Photos use localPath, and videos use coverPath with the play icon shown. For example, a
        // video bean with an empty coverPath falls into the placeholder branch below. Any other
        // type yields null.
        val imageUrl: String? = when (data[position].type) {
            FeedbackConsts.TYPE_PHOTO -> {
                playImg.visibility = View.GONE
                data[position].localPath
            }
            FeedbackConsts.TYPE_VIDEO -> {
                playImg.visibility = View.VISIBLE
                data[position].coverPath
            }
            else -> {
                null
            }
        }

        //如果不为空图片显示删除按钮, 为空时显示上传图片符号
        if (!imageUrl.isNullOrEmpty()) {
            image.visibility = View.VISIBLE
            loadImage(image, imageUrl)
            deleteBtn.visibility = View.VISIBLE
            uploadSymbol.visibility = View.GONE
        } else {
            deleteBtn.visibility = View.GONE
            uploadSymbol.visibility = View.VISIBLE
            image.visibility = View.INVISIBLE
        }

        //点击整个Item触发Item的listener
        itemView.setOnClickListener {
            itemListener?.onClick(position)
        }

        //点击删除触发当前Item的删除
        deleteBtn.setOnClickListener {
            LogUtilFeedback.logTrace(tag, "点击删除, position: $position")
            deleteListener?.onDelete(position)
        }
        return view
    }

    interface ItemListener {
        //item点击监听
        fun onClick(position: Int)
    }

    //删除选择照片/视频
    interface DeleteListener {
        fun onDelete(position: Int)
    }

    fun setListeners(clickListener: ItemListener, deleteListener: DeleteListener?) {
        this.deleteListener = deleteListener
        this.itemListener = clickListener
    }
}
