/*
 * Sets the visitor, and shows an automatic answer chosen by id in a chat control.
 */
package com.pelvovel.android.v5;

public interface IPresetLibrary {
    void setVisitor(Visitor visitor);
    void showAutoAnswer(String id, ChatControl chatControl);
}
