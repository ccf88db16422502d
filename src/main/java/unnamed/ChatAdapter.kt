/*
 * Each ChatMessage is bound to one text view whose side and colours depend on whether its role is
 * ChatRole.Me; every holder uses the same layout.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat's messages: the user's on the right, the AI's on the left. The page changes the list
 * and tells the adapter what changed.
 */
class ChatAdapter(private val context: Context) : RecyclerView.Adapter<ChatAdapter.MessageHolder>() {

    private val list = ArrayList<ChatMessage>()

    /**
     * Returns the adapter's own list, so changes made through it show on the next bind.
     */
    fun getList(): ArrayList<ChatMessage> = list

    class MessageHolder(val content: TextView, root: ViewGroup) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false) as ViewGroup
        return MessageHolder(root.findViewById(R.id.tvContent), root)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = list[position]
        val mine = message.role == ChatRole.Me
        holder.content.text = message.text
        (holder.content.layoutParams as FrameLayout.LayoutParams).gravity = if (mine) Gravity.END else Gravity.START
        holder.content.setBackgroundColor(ContextCompat.getColor(context, if (mine) R.color.chat_bubble_me else R.color.chat_bubble_other))
        holder.content.setTextColor(ContextCompat.getColor(context, if (mine) R.color.white else R.color.text_main))
    }

    override fun getItemCount(): Int = list.size
}
