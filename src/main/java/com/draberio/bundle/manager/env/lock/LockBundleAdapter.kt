/*
 * A RecyclerView adapter that shows locked bundles as name and version rows and reports edit and
 * unlock clicks as positions. It owns a mutable list that the activity changes through add,
 * update, remove and clear. Each of these is followed by the matching notify call, so the view
 * animates or redraws. Clicks go from the view holder's listeners to the edit or unlock listener
 * set by the activity; the adapter itself never changes data on a click.
 */
package com.draberio.bundle.manager.env.lock

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draberio.bundle.manager.R
import com.draberio.bundle.manager.model.DRNLockBundleModel
import com.draberio.bundle.manager.util.LogUtils

class LockBundleAdapter : RecyclerView.Adapter<LockBundleAdapter.BundleViewHolder>() {

    /**
     * setLockBundles swaps this reference without any notify call, and the activity sets it before
     * attaching the adapter.
     */
    private var bundles = mutableListOf<DRNLockBundleModel>()

    private var editListener: OnEditClickListener? = null
    private var unlockListener: OnUnlockClickListener? = null

    fun clearBundles() {
        bundles.clear()
        // Refreshes the whole list, since every row disappears at once.
        notifyDataSetChanged()
    }

    fun addBundle(bundle: DRNLockBundleModel) {
        bundles.add(bundle)
        // The new item sits at the last index; for example, a size of 3 after adding means index 2
        // is announced.
        notifyItemInserted(bundles.size - 1)
    }

    fun updateBundle(position: Int, model: DRNLockBundleModel) {
        // Unlike removeBundle and getBundle, this has no bounds check, so the position must be an
        // existing index or the list throws.
        bundles[position] = model
        notifyItemChanged(position)
    }

    fun removeBundle(position: Int) {
        // Only positions below the size are removed; larger ones are ignored.
        if (bundles.size > position) {
            bundles.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getBundle(position: Int): DRNLockBundleModel? {
        // Returns null for a position at or past the end, and the activity's handlers return early
        // on that null.
        if (bundles.size > position) {
            return bundles[position]
        }
        return null
    }

    fun setLockBundles(list: MutableList<DRNLockBundleModel>) {
        bundles = list
    }

    fun setOnEditClickListener(listener: OnEditClickListener) {
        editListener = listener
    }

    fun setOnUnlockClickListener(listener: OnUnlockClickListener) {
        unlockListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BundleViewHolder, position: Int) {
        val bundle = bundles[position]
        holder.nameView.text = "Bundle: ${bundle.name}"
        holder.versionView.text = "Version: ${bundle.version}"

        // The listeners read the holder's current position at click time, and that is the value
        // reported to the activity.
        holder.bindClickListeners(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.drn_bundle_item_lock_bundle_info, parent, false)
        return BundleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bundles.size
    }

    inner class BundleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_bundle_name)
        val versionView: TextView = itemView.findViewById(R.id.tv_bundle_version)
        val editView: TextView = itemView.findViewById(R.id.tv_edit)
        val unlockView: TextView = itemView.findViewById(R.id.tv_unlock)

        /**
         * Runs on each bind, so a recycled holder gets new listeners that replace the ones from
         * its previous row. A click while the holder has no adapter position, such as during a
         * removal, is dropped.
         */
        fun bindClickListeners(position: Int) {
            editView.setOnClickListener {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) onEditClick(current, this@LockBundleAdapter, it)
            }
            unlockView.setOnClickListener {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) onUnlockClick(this@LockBundleAdapter, current, it)
            }
        }

        private fun onEditClick(position: Int, adapter: LockBundleAdapter, it: View) {
            LogUtils.logInfo("click:: position = $position")
            adapter.editListener?.onEditClick(position)
        }

        private fun onUnlockClick(adapter: LockBundleAdapter, position: Int, it: View) {
            adapter.unlockListener?.onUnlockClick(position)
        }
    }
}
