/*
 * Shows the cards of one Card.Type under a collapsing top bar, with that type's image and name.
 * The type comes from the constructor and survives re-creation through the saved state bundle.
 * isAdd keeps only non-trashed cards whose class is exactly the type's card class. initData and
 * initView both read cardType, so it must be set before the view is built; the global button opens
 * a new-card page unless the type's state is -1.
 */
package wedo.widemouth.note.fragment.manage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.card.CardListFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class CardTypeDetailFragment extends CardListFragment {

    @BindView(R.id.collapsingToolbarLayout)
    QMUICollapsingTopBarLayout collapsingTopBarLayout;

    @BindView(R.id.topBar)
    QMUITopBar topBar;

    @BindView(R.id.app_bar_image)
    ImageView app_bar_image;

    Card.Type cardType;

    /**
     * The system uses this constructor when it re-creates the fragment; cardType stays null until
     * onCreate reads it back from the saved state.
     */
    public CardTypeDetailFragment() {
    }

    public CardTypeDetailFragment(Card.Type cardType) {
        this.cardType = cardType;
    }

    /**
     * The type is kept, so a page the system re-creates (rotation, process restore) lists the same
     * cards.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cardType", cardType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cardType = (Card.Type) savedInstanceState.getSerializable("cardType");
        }
    }

    @Override
    protected int themeStyleResId() {
        if (RecordUtil.getSetting().getTheme() == Theme.DARK.ordinal())
            return super.themeStyleResId();
        // Outside the dark theme, a random theme is picked from every entry but the last, since
        // the index runs from 0 to length - 2. With 5 themes, the index is 0 to 3.
        return Theme.values()[(int) (Math.random() * (Theme.values().length - 1))].style;
    }

    @Override
    protected boolean isAdd(Card card) {
        // The check uses class equality, not instanceof, so subclasses of the type's card class
        // are left out.
        return card.getClass() == cardType.cardClass && !card.isTrash();
    }

    @Override
    protected void initData() {
        app_bar_image.setImageResource(cardType.imageRes);
        cardAdapter = new CardAdapter(getCardData(), this, false) {
            @Override
            protected void onBindEmptyView(EmptyViewHolder holder) {
                WMEmptyView emptyView = (WMEmptyView) holder.itemView;
                emptyView.init(1, null,
                        "没有笔记", "新 建",
                        v -> {
                            ViewUtil.addCardAction(-1, emptyView.getContext());
                        });
                // Full-size layout params make the empty state fill the list instead of wrapping
                // its content.
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            }
        };

        LinearSpaceItemDecoration itemDecoration = new LinearSpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.card_edge), true);
        cardRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        cardRecyclerView.setLayoutManager(layoutManager);
        LayoutAnimationController animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.animate_up));
        // Each item starts its animation 0.2 of the animation's duration after the previous one.
        animationController.setDelay(0.2f);
        cardRecyclerView.setLayoutAnimation(animationController);
        cardRecyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        QMUIAlphaImageButton ibBack = topBar.addLeftBackImageButton();
        ibBack.setOnClickListener(v -> popBackStack());
        collapsingTopBarLayout.setTitle(cardType.name);
    }

    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    public void onGlobalButtonClick() {
        if (cardType.state != -1)
            startFragment(cardType.getCardFragment(-1));
    }

    @Override
    public int getGlobalIconRes() {
        return R.drawable.icon_plus_sign;
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_board;
    }
}
