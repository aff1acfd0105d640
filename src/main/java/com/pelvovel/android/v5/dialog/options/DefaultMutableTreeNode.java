/*
 * Declares an empty cloneable, serializable node type that implements MutableTreeNode.
 */
package com.pelvovel.android.v5.dialog.options;

import java.io.Serializable;

public class DefaultMutableTreeNode implements Cloneable, MutableTreeNode, Serializable {


}
