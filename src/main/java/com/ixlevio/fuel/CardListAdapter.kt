/*
 * RecyclerView adapter that shows one row per card with its number and balance. setCards replaces
 * the whole list and redraws every row. FastagListAdapter extends it with a leading banner row.
 */
package com.ixlevio.fuel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlevio.R
import com.ixlevio.common.model.Card

/** One row per card: its number and balance. */
open class CardListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Subclasses can read it, but only this class can assign it, so setCards is the way to change
     * it.
     */
    protected var cards: List<Card> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun setCards(list: List<Card>) {
        cards = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cards.size

    /**
     * Uses an anonymous holder, so each bind finds its text views by id instead of caching them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cards_item_card, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = cards[position]
        val view = holder.itemView
        view.requireViewById<TextView>(R.id.cards_item_number).text = card.number
        // The balance is formatted through the cards_balance_amount string resource, with the
        // card's balance as its argument.
        view.requireViewById<TextView>(R.id.cards_item_balance).text =
            view.context.getString(R.string.cards_balance_amount, card.balance)
    }
}
