/*
 * List-icon tool variant whose icon type is IconType.EDIT.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import wedo.widemouth.note.ui.widget.richtexteditor.IconType;

public class ListEdit extends ListIcon {

    @Override
    public IconType getIconType() {
        return IconType.EDIT;
    }
}
