/*
 * Declares an empty interface that extends TreeNode without adding members.
 */
package com.pelvovel.android.v5.dialog.options;

public interface MutableTreeNode extends TreeNode {

}
