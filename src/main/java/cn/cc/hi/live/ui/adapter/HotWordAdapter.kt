/*
 * Shows a list of hot-word strings as tappable rows and reports the tapped word through
 * onItemClick.
 */
package cn.cc.hi.live.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cc.hi.R

class HotWordAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val words: MutableList<String> = mutableListOf()
    var onItemClick: ((String) -> Unit)? = null

    /**
     * Replaces the list in place but issues no notify call, so the caller must notify the adapter
     * for the rows to redraw.
     */
    fun setData(data: List<String>){
        this.words.clear()
        if (data.isNotEmpty()) {
            this.words.addAll(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HotWordViewHolder(inflater.inflate(R.layout.item_hot_word, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of another type binds nothing, though words[position] is still read.
        val viewHolder = holder as? HotWordViewHolder
        val word = words[position]
        val text = viewHolder?.textView
        text?.text = word
        // onItemClick is read at tap time, so assigning it after binding still takes effect.
        viewHolder?.itemView?.setOnClickListener { word.let { value -> onItemClick?.invoke(value) } }
    }

    override fun getItemCount(): Int{
        return words.size
    }

    class HotWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_hot_word)!!
    }

}
