/*
 * List-icon tool variant whose icon type is IconType.FLAG.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import wedo.widemouth.note.ui.widget.richtexteditor.IconType;

public class ListFlag extends ListIcon {

    @Override
    public IconType getIconType() {
        return IconType.FLAG;
    }
}
