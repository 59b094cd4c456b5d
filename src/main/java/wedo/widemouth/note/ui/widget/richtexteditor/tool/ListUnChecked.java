/*
 * List tool whose paragraphs carry the unchecked icon type.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import wedo.widemouth.note.ui.widget.richtexteditor.IconType;

public class ListUnChecked extends ListIcon {

    @Override
    public IconType getIconType() {
        return IconType.UNCHECKED;
    }
}
