/*
 * Shows boards as fixed-width cards with wider space at both ends of the row. Each Board fills its
 * own holder, and the selection mode from EditAdapter offers menus that delete or edit the
 * selected boards. Tapping a card goes to the CallBack when one is set and otherwise opens that
 * board. An empty list shows a prompt whose action opens the board creation screen.
 */
package wedo.widemouth.note.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.fragment.AddBoardFragment;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.fragment.sort.BoardFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.ViewUtil;

public class BoardAdapter extends EditAdapter<Board, BoardAdapter.ViewHolder> implements ViewUtil.OnMenuClickListener {


    private static final int FIRST = 1,LAST = 2;

    public BoardAdapter(List<Board> boardList, BaseFragment boardFragment) {
        super(boardList);
        this.dataList = boardList;

        // The adapter registers itself as the listener for these menus, and handles them in
        // onMenuClick.
        setMenus(new Menu[]{Menu.DELETE,Menu.MAIN_BOARD, Menu.EDIT});

        addOnEditMenuClickListener(this);
    }

    public void cardAction(Card card) {
        // Any card change redraws every board row rather than locating the affected ones.
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board, parent, false);

        //屏幕两边留出宽度
        int edgeWidth = QMUIDisplayHelper.dp2px(parent.getContext(), 40);

        //margin 的距离
        int margin = QMUIDisplayHelper.dp2px(parent.getContext(), 10);

        // Each card is the screen width minus 40dp on each side, with a 10dp margin all round. For
        // example, a 360dp screen gives 280dp cards.
        int width = QMUIDisplayHelper.getScreenWidth(parent.getContext()) - edgeWidth * 2;

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);

        // The first card's left margin and the last card's right margin grow to 40dp. With a width
        // of screen minus 80dp, each end card then sits exactly centred.
        if (viewType == FIRST) {
            params.leftMargin = edgeWidth;
        } else if (viewType == LAST) {
            params.rightMargin = edgeWidth;
        }

        itemView.setLayoutParams(params);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindHolder(BoardAdapter.ViewHolder holder, int position) {

        Board board = dataList.get(position);
        // The Board fills the public holder fields itself, and the superclass binding runs
        // afterwards.
        board.bindHolder(holder);

        super.onBindHolder(holder, position);
    }

    @Override
    void onClickItem(int position) {


        // A CallBack set by the host takes priority over opening the board.
        if(callBack != null){
            callBack.onClick(dataList,position);
        }else{
            //打开面板
            MainActivity.StartFragment(new BoardFragment(dataList.get(position)));
        }

    }


    //创建空数据视图
    @Override
    protected View onCreateEmptyView(ViewGroup parent, int viewType) {
        WMEmptyView emptyView = new WMEmptyView(parent.getContext());
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    //绑定空数据视图
    @Override
    protected void onBindEmptyView(EmptyViewHolder emptyViewHolder) {

        WMEmptyView emptyView = (WMEmptyView) emptyViewHolder.itemView;

        emptyView.init(1, ContextCompat.getDrawable(emptyView.getContext(), R.drawable.image_empty),
                "还没有看板",
                "新建看板",
                v -> MainActivity.StartFragment(new AddBoardFragment()));
    }

    @Override
    protected int getDataType(int position) {
        // Position 0 is checked first, so a single board gets FIRST and only the left edge margin.
        if (position == 0) {
            return FIRST;
        }else if(position == getDataCount() - 1){
            return LAST;
        }
        return 0;
    }


    @Override
    public void onMenuClick(Menu menu, TabLayout.Tab item) {
        // Both handled actions need a selection, so an empty selection only shows a tip.
        if (selectedList.isEmpty()) {
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "没有选择笔记", 1200);
            return;
        }

        switch (menu) {
            case DELETE:
                new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                        .setTitle("删除看板")
                        .setMessage("删除该面板，该面板下的笔记不会删除")
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                            dialog.dismiss();

                            // Each selected board is deleted from storage before the list drops
                            // them. The selection is then cleared and editing ends.
                            for (Board board : selectedList) {
                                board.delete();
                            }

                            dataList.removeAll(selectedList);
                            selectedList.clear();

                            notifyDataSetChanged();

                            setEditing(false);
                        }).create(R.style.ThemeDialog).show();
                break;
            case EDIT:

                // Editing opens the form for exactly one board; choosing more shows a tip and
                // stays in editing mode.
                if (selectedList.size() == 1) {
                    MainActivity.StartFragment(new AddBoardFragment(selectedList.get(0)));
                    setEditing(false);
                } else {
                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "只能选择一项笔记编辑", 1200);
                }
                break;
        }




    }


    /**
     * Public fields let Board.bindHolder fill these views directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //图片
        public ImageView image;

        //月和日期
        public TextView day, date;

        //位置
        public TextView location;

        //名字
        public TextView name;

        //介绍
        public TextView info;


        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            location = itemView.findViewById(R.id.location);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
        }

    }
}
