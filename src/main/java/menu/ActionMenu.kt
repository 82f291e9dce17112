/*
 * Holds only the Callback type through which action menu clicks reach their handler.
 */
package menu

import android.view.MenuItem

/**
 * The search mode's action menu: the navigation bar's up, down, replace and replace_all items
 * (R.menu.action_menu) are handed to its [Callback].
 */
class ActionMenu {
    interface Callback {
        fun onActionItemClicked(menuItem: MenuItem): Boolean
    }
}
