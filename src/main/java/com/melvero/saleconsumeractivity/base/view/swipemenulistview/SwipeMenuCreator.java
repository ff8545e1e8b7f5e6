/*
 * Callback that receives a SwipeMenu to fill; declares one method.
 */
package com.melvero.saleconsumeractivity.base.view.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
