/*
 * Feeds a ListView-style list with one row per group, inflating or reusing a row layout and
 * filling it with the group's name, status notes and one child view per target. setGroupInfos
 * replaces the whole list and triggers a redraw, and getView then draws each row according to the
 * group's status. Clicking the expand label flips the group's expend flag on the stored object and
 * redraws. The expanded state therefore lives in the data items, not in the views.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.ui.listenorderdetect.bean.GroupInfo
import com.didiglobal.express.driver.ui.listenorderdetect.bean.GroupStatus
import com.didiglobal.express.driver.ui.listenorderdetect.view.CellTargetView

class DetectGroupAdapter(val context: Context) : BaseAdapter() {
    /**
     * Holds the adapter's own list, so later changes to a caller's list do not show until
     * setGroupInfos is called again.
     */
    private val groupInfos = ArrayList<GroupInfo>()
    /**
     * A null argument clears the list, which gives zero rows.
     */
    fun setGroupInfos(groupInfos: List<GroupInfo>?) {
        this.groupInfos.clear()
        if (groupInfos != null) {
            this.groupInfos.addAll(groupInfos)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return groupInfos.size
    }

    override fun getItem(position: Int): GroupInfo {
        return groupInfos[position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids come from the group id, not from the position.
        return groupInfos[position].groupId.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val convertView = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.cell_check_group_info, parent, false)
        // If the lookup throws, groupInfo stays null. The row then falls into the non-answer
        // branch below, with no name and no targets.
        var groupInfo: GroupInfo? = null
        try {
            groupInfo = groupInfos[position]
        } catch (e: Exception) {
        }
        convertView.findViewById<TextView>(R.id.tv_group_name).text = groupInfo?.groupName
        val tvNotes = convertView.findViewById<TextView>(R.id.tv_group_note)
        val ivError = convertView.findViewById<ImageView>(R.id.iv_error)
        val tvNotesNormal = convertView.findViewById<TextView>(R.id.tv_group_note_normal)
        val tvExpend = convertView.findViewById<TextView>(R.id.tv_expend)
        val ivExpend = convertView.findViewById<ImageView>(R.id.iv_expend)
        val llTargetContainer = convertView.findViewById<LinearLayout>(R.id.target_info_container)

        // Only groups in the answers status show the expand control and the notes. Every other
        // status shows the target container with no toggle.
        if (groupInfo != null && groupInfo.status == GroupStatus.STATUS_SHOW_ANSWERS) {
            tvNotesNormal.visibility = View.VISIBLE
            tvExpend.visibility = View.VISIBLE
            ivExpend.visibility = View.VISIBLE
            if (groupInfo.expend) {
                tvExpend.text = "收起"
                ivExpend.setImageResource(R.mipmap.icon_up)
                llTargetContainer.visibility = View.VISIBLE
            } else {
                // The count adds the number of targets to the total number of answers across them.
                // For example, two targets with 3 answers and null answers give 2 + 3 + 0 = 5.
                tvExpend.text =
                    "展开 ${(groupInfo.targetInfos?.size ?: 0) + (groupInfo.targetInfos?.map { it.answers?.size ?: 0 }?.sum() ?: 0)} 项"
                ivExpend.setImageResource(R.mipmap.icon_down)
                llTargetContainer.visibility = View.GONE
            }
            // The tag lets the shared click handler find which group this row shows, since a
            // recycled view can be bound to a different group.
            tvExpend.tag = groupInfo
            tvExpend.setOnClickListener(::onExpendClick)

            // A positive error count shows the count, the error icon and a normal-weight note.
            // Zero or less hides the count and icon and uses a bold note.
            if ((groupInfo.errorCount > 0)) {
                tvNotes.visibility = View.VISIBLE
                ivError.visibility = View.VISIBLE
                tvNotes.text = "${groupInfo.errorCount}项"
                tvNotesNormal.text = "待优化"
                tvNotesNormal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tvNotesNormal.setTextColor(Color.parseColor("#FF4340"))
            } else {
                tvNotes.visibility = View.GONE
                ivError.visibility = View.GONE

                tvNotesNormal.text = "无需优化"
                tvNotesNormal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvNotesNormal.setTextColor(Color.parseColor("#999999"))
            }
        } else {
            tvExpend.visibility = View.GONE
            ivExpend.visibility = View.GONE
            tvNotes.visibility = View.GONE
            tvNotesNormal.visibility = View.GONE
            ivError.visibility = View.GONE
            llTargetContainer.visibility = View.VISIBLE
        }
        // Target views are rebuilt on every bind because a recycled row may still hold another
        // group's targets.
        llTargetContainer.removeAllViews()
        groupInfo?.targetInfos?.forEach {
            val view = CellTargetView(convertView.context)
            view.setTargetInfo(it)
            view.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            llTargetContainer.addView(view)
        }
        return convertView

    }

    // Toggles the expanded state of the group stored in the clicked view's tag
    private fun onExpendClick(view: View) {
        // Changes the item held in groupInfos, so the next getView reads the new state.
        val groupInfo = view.tag as GroupInfo
        groupInfo.expend = !groupInfo.expend
        notifyDataSetChanged()
    }

}
