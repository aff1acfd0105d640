/*
 * Contract that GridVisitorList implements. It covers adding, removing and updating visitors by
 * id, stepping the selection through chats or visitors, timed refresh, and reading the selected
 * visitor and the shown list.
 */
package com.pelvovel.android.v5;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

public interface IVisitorList {

    void AddVisitor(Visitor visitor);

    void DelVisitor(String _id);

    void InitLiveEngage2Menu();

    void SelectVisitor(String _id);

    void ShowNextChat();

    void ShowNextVisitor();

    void ShowPrevChat();

    void ShowPrevVisitor();

    void UpdateAll(String id);

    void UpdateTimer();

    void VisitorGridSetUrlTooltip(String id, String tooltip);

    Bitmap  GetVisitorIcon(String id);

    Color GetVisitorColor(String id);

    Visitor GetSelectedVisitor();

    void UpdateAll();

    void UpdateVisitor(Visitor visitor, String id);

    void UpdateVisitor(Visitor visitor);
    
    List<Visitor> getVisitorList();
}
