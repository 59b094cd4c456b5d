/*
 * List-icon tool variant whose icon type is IconType.CHECKED.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import wedo.widemouth.note.ui.widget.richtexteditor.IconType;

public class ListChecked extends ListIcon {

    @Override
    public IconType getIconType() {
        return IconType.CHECKED;
    }
}
