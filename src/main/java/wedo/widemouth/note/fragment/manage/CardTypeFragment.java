/*
 * Shows every card type as a tile in a three-column grid and opens a CardTypeDetailFragment for
 * the tapped type. The content view is a RecyclerView built in code and added to the container, so
 * layoutResId returns 0 and initView does nothing. Card events refresh the tile of the changed
 * card's type.
 */
package wedo.widemouth.note.fragment.manage;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardTypeAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.fragment.BaseFragment;

public class CardTypeFragment extends BaseFragment {

    RecyclerView recyclerView;

    CardTypeAdapter cardTypeAdapter;

    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    protected boolean isSubscribe() {
        return true;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected void initData() {
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, getResources().getDimension(R.dimen.common_edge), true));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        cardTypeAdapter = new CardTypeAdapter(true, true);
        cardTypeAdapter.setCallBack(new BaseAdapter.CallBack() {
            @Override
            public void onClick(List list, int position) {
                // The tapped position is used as an index into Card.Type.values(), so adapter
                // positions must follow that enum order.
                startFragment(new CardTypeDetailFragment(Card.Type.values()[position]));
            }

            @Override
            public void onLongClick(List list, int position) {

            }
        });
        recyclerView.setAdapter(cardTypeAdapter);

    }

    @Override
    protected View onCreateContentView() {
        recyclerView = new RecyclerView(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getContainer().addView(recyclerView);
        return recyclerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(Card card) {
        // Events can arrive before initData has built the adapter, and they are dropped until
        // then. The tile index is the card type's ordinal.
        if (cardTypeAdapter != null)
            cardTypeAdapter.notifyItemChanged(Card.Type.getCardType(card).ordinal());
    }
}
