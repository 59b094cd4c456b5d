package wedo.widemouth.note.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * QMUI's quick action whose actions can also carry a plain text colour (QMUI only takes a colour
 * attribute), and whose click listener receives this class and its Action.
 */
public class QMUIQuickAction extends com.qmuiteam.qmui.widget.popup.QMUIQuickAction {

    public QMUIQuickAction(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected ItemView createItemView() {
        return new DefaultItemView(mContext) {
            @Override
            public void render(com.qmuiteam.qmui.widget.popup.QMUIQuickAction.Action action) {
                super.render(action);
                if (action instanceof Action && ((Action) action).hasTextColor) {
                    TextView textView = findTextView(this);
                    if (textView != null) {
                        textView.setTextColor(((Action) action).textColor);
                    }
                }
            }
        };
    }

    private static TextView findTextView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    public static class Action extends com.qmuiteam.qmui.widget.popup.QMUIQuickAction.Action {
        int textColor;
        boolean hasTextColor;

        public Action textColor(int textColor) {
            this.textColor = textColor;
            this.hasTextColor = true;
            return this;
        }
    }

    /**
     * Gets the app's QMUIQuickAction and Action; the popup and action QMUI passes are always
     * these, since Popups.quickAction makes the popup and callers make the actions.
     */
    public interface OnClickListener extends com.qmuiteam.qmui.widget.popup.QMUIQuickAction.OnClickListener {
        void onClick(QMUIQuickAction quickAction, Action action, int position);

        @Override
        default void onClick(com.qmuiteam.qmui.widget.popup.QMUIQuickAction quickAction,
                             com.qmuiteam.qmui.widget.popup.QMUIQuickAction.Action action, int position) {
            onClick((QMUIQuickAction) quickAction, (Action) action, position);
        }
    }
}
