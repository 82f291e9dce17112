/*
 * Binds NoteItem rows from a list that the caller owns and that is not copied. A click on a row or
 * on its delete button is turned into the row's current position and passed to actionListener. The
 * caller acts on that position and must notify the adapter after it changes the list.
 */
package notes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welterex.texteditorpro.R

/**
 * Shows the note files; a row click opens the note and its delete button deletes it, both through
 * [actionListener].
 */
class NoteAdapter(private val items: ArrayList<NoteItem>) : RecyclerView.Adapter<NoteAdapter.ViewHolder>() {
    /**
     * While this is null, clicks are dropped.
     */
    var actionListener: NoteActionListener? = null

    /**
     * Positions are indexes into the adapter's list at click time.
     */
    interface NoteActionListener {
        fun onDelete(position: Int)
        fun onOpen(position: Int)
    }

    /**
     * The row views are looked up once per holder and reused each time RecyclerView rebinds the
     * holder.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.note_name)
        val date: TextView = view.findViewById(R.id.note_date)
        val size: TextView = view.findViewById(R.id.note_size)
        val delete: ImageButton = view.findViewById(R.id.note_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.note_item, parent, false))

    /**
     * The listeners are set again on every bind. They capture the holder, not the bound position,
     * so a reused holder reports its current row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.date.text = item.date
        holder.size.text = item.size
        // The position is read at click time: rows above may have been removed since binding.
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // NO_POSITION means the row no longer maps to an item, for example while it is being
            // removed, so the click is ignored.
            if (at != RecyclerView.NO_POSITION) actionListener?.onOpen(at)
        }
        holder.delete.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) actionListener?.onDelete(at)
        }
    }

    override fun getItemCount(): Int = items.size
}
