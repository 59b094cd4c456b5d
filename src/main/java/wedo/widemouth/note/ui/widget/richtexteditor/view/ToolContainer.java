/*
 * Lays out rich-text editor tools in a horizontal bar. Tool views go into an inner row wrapped in
 * a horizontal scroll view that takes the spare width, and floating action views are appended to
 * the outer row after it. Each added tool is given this container and, once one is set, the
 * editor. Setting the editor later passes it to every tool already in the list, so addTool and
 * setTextEditor may be called in either order.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.ui.widget.richtexteditor.DisplayHelper;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.BaseTool;

public class ToolContainer extends LinearLayoutCompat {
    private TextEditor textEditor;
    private List<BaseTool> toolList = new ArrayList<>();
    private LinearLayoutCompat toolContainer;
    int iconSize;

    public ToolContainer(Context context) {
        this(context, null);
    }

    public ToolContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initToolContainer();
    }

    void initToolContainer() {
        setOrientation(HORIZONTAL);
        // Every tool view and floating view gets a square of 45 dp converted to pixels.
        iconSize = DisplayHelper.dp2px(getContext(), 45);

        //这两行会滚动工具条，因为有时候工具条会比较多，全放进一行的话,屏幕放不下
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // Width 0 with weight 1 gives the scroll view only the width the floating views leave, so
        // those stay visible beside the scrolling tools.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(scrollView, layoutParams);

        toolContainer = new LinearLayoutCompat(getContext());
        //这行设置的原因，也是为了防止在工具条多的时候，让工具条都能全部显示出来
        scrollView.addView(toolContainer);
    }

    public void addTool(BaseTool tool) {
        tool.setToolContainer(this);
        // A null array means the tool supplies one view through getView instead; an empty array
        // adds no view but still registers the tool.
        View[] views = tool.getViews(getContext());
        if (views != null) {
            for (View view : views) {
                LayoutParams layoutParams = new LayoutParams(iconSize,
                        iconSize);
                toolContainer.addView(view, layoutParams);
            }
        } else {
            View view = tool.getView(getContext());
            LayoutParams layoutParams = new LayoutParams(iconSize,
                    iconSize);
            toolContainer.addView(view, layoutParams);
        }
        toolList.add(tool);
        if (textEditor != null)
            tool.setTextEditor(textEditor);
    }

    public void addFloatingActionToolView(View view) {
        LayoutParams layoutParams = new LayoutParams(iconSize,
                iconSize);
        // Added to the outer row rather than the scrolling one, so it sits after the scroll view
        // and does not scroll.
        addView(view, layoutParams);
    }

    public TextEditor getTextEditor() {
        return textEditor;
    }

    public void setTextEditor(TextEditor textEditor) {
        this.textEditor = textEditor;
        // A null editor is stored but not passed on, so tools keep whatever editor they had.
        if (textEditor != null) {
            for (BaseTool tool : toolList) {
                tool.setTextEditor(textEditor);
            }
        }
    }

    public List<BaseTool> getToolList() {
        return toolList;
    }

    public void setToolList(List<BaseTool> toolList) {
        // Only tools in this list receive later setTextEditor calls; views already added to the
        // bar are not affected by replacing it.
        this.toolList = toolList;
    }
}
