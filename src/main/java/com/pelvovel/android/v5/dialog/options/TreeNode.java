/*
 * Declares an empty interface at the base of the tree node types here.
 */
package com.pelvovel.android.v5.dialog.options;

public interface TreeNode {

}
