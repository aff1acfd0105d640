/*
 * Abstract base that lets a listener carry one arbitrary tag object.
 */
package com.pelvovel.android.v5;

public abstract class TagActionListener {

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    Object tag;
}
