/*
 * Shows the about page: the rich text built from the Log.txt and LogSpanJson.txt assets without
 * images, under a fixed title, via TextFragment's getText and getTitle hooks.
 */
package wedo.widemouth.note.fragment.mine;

import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.util.FileUtil;

public class AboutFragment extends TextFragment {

    @Override
    protected CharSequence getText() {
        return TextEditor.getNoImageSpannableString(FileUtil.readAssetFileToString(getContext(), "Log.txt"), FileUtil.readAssetFileToString(getContext(), "LogSpanJson.txt"), getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return "关于";
    }
}
