package wedo.widemouth.note.bean.type;

import wedo.widemouth.note.R;

/**
 * 菜单
 */
public enum Menu {
    DELETE("删除", R.drawable.icon_menu_delete),
    ADD_TO("添加到", R.drawable.icon_menu_add_to),
    LEVEL("等级", R.drawable.icon_menu_level),
    RESTORE("还原", R.drawable.icon_menu_restore),
    EDIT("编辑", R.drawable.icon_menu_edit),
    MAIN_BOARD("主面板", R.drawable.icon_tab_home_unselected),
    DETAIL("详情", R.drawable.icon_menu_detail),
    TODO("TODO", R.drawable.icon_menu_todo),
    NO_TODO("取消TODO", R.drawable.icon_menu_todo),
    ALL_SELECTED("全选", R.drawable.icon_menu_all_selected),
    NO_SELECTED("全不选", R.drawable.icon_menu_no_selected),
    CANCEL("取消", R.drawable.icon_menu_cancel),
    ;

    public String name;
    public int icon;

    Menu(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
