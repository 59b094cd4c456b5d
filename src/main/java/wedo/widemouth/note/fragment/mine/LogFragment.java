/*
 * Shows the raw text of the DevLog.txt asset under a fixed title through TextFragment's hooks.
 */
package wedo.widemouth.note.fragment.mine;

import wedo.widemouth.note.util.FileUtil;

public class LogFragment extends TextFragment {

    @Override
    protected CharSequence getText() {
        return FileUtil.readAssetFileToString(getContext(),"DevLog.txt");
    }

    @Override
    protected CharSequence getTitle() {
        return "开发&更新日志";
    }
}
