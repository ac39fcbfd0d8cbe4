package com.ixlevio.fuel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.R
import com.ixlevio.common.model.Card

/**
 * One row per card: its number and balance.
 */
open class CardListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var cards: List<Card> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun setCards(list: List<Card>) {
        cards = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cards_item_card, parent, false)
        return CardHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CardHolder).bind(cards[position])
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val number: TextView = view.requireViewById(R.id.cards_item_number)
        private val balance: TextView = view.requireViewById(R.id.cards_item_balance)

        fun bind(card: Card) {
            number.text = card.number
            balance.text = itemView.context.getString(R.string.cards_balance_amount, card.balance)
        }
    }
}
