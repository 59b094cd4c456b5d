/*
 * Base fragment that keeps a card RecyclerView in step with events posted on the event bus.
 * Main-thread subscribers accept a single Card, a List of cards or a ListItem. Each card goes
 * through isAdd, which subclasses may override, to decide whether the adapter adds or updates it
 * or removes it. After a batch the app bar collapses and the list scrolls. getCardData filters
 * RecordUtil's cards with the same isAdd rule, so the initial list and later updates agree on what
 * belongs.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.ListGroupCard;
import wedo.widemouth.note.bean.card.ListItem;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.holder.CheckBoxEditTextHolder;
import wedo.widemouth.note.util.RecordUtil;

public abstract class CardListFragment extends BaseFragment {
  private static final String TAG = "CardListFragment";

  protected CardAdapter cardAdapter;

  @BindView(R.id.cardRecyclerView)
  protected RecyclerView cardRecyclerView;

  @BindView(R.id.appbar)
  protected AppBarLayout appBarLayout;

  /**
   * Set to true once any non-empty batch has been applied; nothing in this class resets it.
   */
  protected boolean cardAction = false;


  /**
   * By default a saved card belongs in the list and an unsaved one is removed from it.
   */
  protected boolean isAdd(Card card) {
    return card.isSaved();
  }

  @Override
  protected boolean isSubscribe() {
    return true;
  }

  @Override
  protected void initView(View view) {
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void cardAction(Card card) {
    cardAction(new Card[]{card});
  }

  public void cardAction(Card... cardList) {
    if (cardList != null && cardList.length != 0) {
      cardAction = true;
      // Only additions move the scroll target, so the last added card wins. For a batch of [card
      // added at 3, card removed] the list scrolls to 3. A batch of removals only scrolls to 0.
      int scrollPosition = 0;
      for (Card card : cardList) {
        if (isAdd(card)) {
          scrollPosition = cardAdapter.addOrUpdateData(card);
        } else {
          cardAdapter.remove(card);
        }
      }
      appBarLayout.setExpanded(false);
      // The lambda needs an effectively final copy of the loop-updated position.
      int finalScrollPosition = scrollPosition;
      // The scroll is posted so that it runs after the adapter changes have been laid out.
      cardRecyclerView.post(() -> cardRecyclerView.smoothScrollToPosition(finalScrollPosition));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void cardAction(List<Card> list) {
    // The list is turned into a varargs array, so an empty list does nothing.
    cardAction(list.toArray(new Card[list.size()]));
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void listItemAction(ListItem listItem) {
    // The group is reloaded by id, and indexOf finds it through the adapter list's equality. A
    // group that is no longer in the adapter gives -1, and the event is ignored.
    ListGroupCard listGroupCard = LitePal.find(ListGroupCard.class, listItem.getGroupId());
    // 已经被删除了
    int position = cardAdapter.getDataList().indexOf(listGroupCard);
    if (position != -1) {
      // Only rows with a current view holder are touched. For other rows this returns null, which
      // fails the instanceof check.
      RecyclerView.ViewHolder viewHolder = cardRecyclerView.findViewHolderForAdapterPosition(position);
      if (viewHolder instanceof CardAdapter.ListGroupViewHolder) {
        CardAdapter.ListGroupViewHolder listGroupViewHolder = (CardAdapter.ListGroupViewHolder) viewHolder;

        RecyclerView.Adapter adapter = listGroupViewHolder.listRecyclerView.getAdapter();
        if (adapter instanceof EmptyAdapter) {
          EmptyAdapter emptyAdapter = (EmptyAdapter) adapter;
          position = emptyAdapter.getDataList().indexOf(listItem);
          viewHolder = listGroupViewHolder.listRecyclerView.findViewHolderForAdapterPosition(position);
          if (viewHolder instanceof CheckBoxEditTextHolder) {
            CheckBoxEditTextHolder holder = (CheckBoxEditTextHolder) viewHolder;
            // The checkbox is only set when its state differs from the item's finish flag.
            if (holder.checkBoxEditText.isChecked() != listItem.isFinish()) {
              holder.checkBoxEditText.setChecked(listItem.isFinish());
            }
          }
        }
      }
    }
  }


  /**
   * Builds a fresh list on each call from every record that passes isAdd, keeping RecordUtil's
   * order.
   */
  public List<Card> getCardData() {
    List<Card> cards = new ArrayList<>();
    for (Card card : RecordUtil.getAllCardList()) {
      if (isAdd(card)) {
        cards.add(card);
      }
    }
    return cards;
  }
}
