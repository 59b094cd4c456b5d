/*
 * Declares a card type whose initViewHolder leaves the given holder untouched.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;

import wedo.widemouth.note.adapter.CardAdapter;

public class MoodCard extends Card{

    @Override
    protected void initViewHolder(CardAdapter.CardViewHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {

    }
}
