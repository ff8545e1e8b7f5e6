package com.melvero.saleconsumeractivity.base.view.swipemenulistview;

/**
 * 侧滑菜单，SwipeMenuCreator.create的参数
 */
public class SwipeMenu {
}
