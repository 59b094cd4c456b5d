/*
 * Lists non-trashed cards that pass the parent's check and whose type ordinal is among the card
 * types enabled in the settings.
 */
package wedo.widemouth.note.fragment.manage;

import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.util.RecordUtil;

public class ValidCardFragment extends CardListWithFilterFragment {

    @Override
    protected boolean isAdd(Card card) {
        return super.isAdd(card) && !card.isTrash() && RecordUtil.getSetting().getCardTypes().contains(Card.Type.getCardType(card).ordinal());
    }
}
