/*
 * Keeps every known visitor in one list and, in a second list, the subset that passes the current
 * view filter and the disconnected switch. Adds, updates and deletes keep both lists in step by
 * matching the id field. Switching view rebuilds the shown list from the full list and posts
 * message 12 to the parent task's handler. A daemon thread started in the constructor runs two
 * jobs each second: it rebuilds the view and opens chats for shown visitors, and it diffs queued
 * chats against the previous scan to add or remove unanswered-chat alerts. Every method that
 * changes either list is synchronized on the instance.
 */
package com.pelvovel.android.v5;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.tools.LCNTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridVisitorList implements IVisitorList {

    /**
     * Filtered view in row order; reshow rebuilds it and the Add, Del and Update methods patch it.
     */
    List<Visitor> visitorList;
    /**
     * Returned by GetSelectedVisitor; row selection and SelectVisitor replace it.
     */
    private Visitor selectedChatVisitor;

    /**
     * Chats still waiting for an operator.
     */
    class QueueFilter implements IFilter {

        public boolean isShow(Visitor visitor) {
            return visitor.isChat() && visitor.isNoOperator();
        }
    }

    /**
     * Chats this operator is in, matched against the Login setting read on each call, so core must
     * be set.
     */
    class MyChatsFilter implements IFilter {

        public boolean isShow(Visitor visitor) {
            return visitor.isChat() && visitor.amIinChat(core.getSettings().get("Login"));
        }
    }

    class AllChatsFilter implements IFilter {

        public boolean isShow(Visitor visitor) {
            return visitor.isChat();
        }
    }

    class AllFilter implements IFilter {

        public boolean isShow(Visitor visitor) {
            return true;
        }
    }

    /**
     * Visitors that are not in a chat.
     */
    class WebsiteVisitorFilter implements IFilter {

        public boolean isShow(Visitor visitor) {
            return !visitor.isChat();
        }
    }
    /**
     * Queued chats from the previous calcQueue scan, kept so the next scan can tell which alerts
     * to remove.
     */
    List<Visitor> unansweredList = new ArrayList<Visitor>();
    /**
     * When false, disconnected visitors are hidden whatever the filter says.
     */
    boolean showDisconnected = false;

    interface IFilter {

        boolean isShow(Visitor visitor);
    }
    /**
     * Null means no filtering beyond the disconnected check.
     */
    IFilter filter;

    /**
     * The connection check runs before the filter: with showDisconnected false and a QueueFilter,
     * a disconnected visitor still waiting in the queue is hidden.
     */
    private boolean isShow(Visitor visitor) {
        if (visitor == null) {
            return false;
        }

        if (showDisconnected == false && !visitor.isConnected()) {
            return false;
        }

        if (null != filter) {
            return filter.isShow(visitor);
        } else {
            return true;
        }
    }

    /**
     * Each view switch replaces the filter and rebuilds the shown list at once.
     */
    public void webSiteVisitor() {
        filter = new WebsiteVisitorFilter();
        refresh();
    }

    public void queueVisitor() {
        filter = new QueueFilter();
        refresh();
    }

    public void myChatsVisitor() {
        filter = new MyChatsFilter();
        refresh();
    }

    public void allChatsVisitor() {
        filter = new AllChatsFilter();
        refresh();
    }

    public void allVisitor() {
        filter = null;
        refresh();
    }

    /**
     * Passing true shows disconnected visitors as well; the list is rebuilt immediately.
     */
    public void disconnected(boolean disconnect) {
        showDisconnected = disconnect;
        refresh();
    }
    /**
     * Supplies settings, icons, the handler, alerts and chat windows. Most methods here
     * dereference it, including the once-a-second work started by the constructor, so it should be
     * set right after construction.
     */
    Core core;

    public Core getCore() {
        return core;
    }

    public void setCore(Core aCore) {
        core = aCore;
    }

    /**
     * A grid column has an id naming a visitor field, a display name, and an optional callback
     * that builds the cell for a visitor.
     */
    static class Column {

        interface Callback {

            Cell getCell(Visitor visitor);
        }
        private String id;
        private String name;
        private Callback callback;
    }

    private void addColumn(Column column) {
        columns.add(column);
    }

    private void addColumn(String id, String name) {
        Column column = new Column();
        column.id = id;
        column.name = name;
        addColumn(column);
    }

    /**
     * Maps a field id to the column that displays it, for example the cht and ct fields to the
     * status column.
     */
    private void addColumnRef(String id, String ref) {
        columnRefMap.put(id, ref);
    }

    private void addColumnCallback(String id, String name, Column.Callback callback) {
        Column column = new Column();
        column.id = id;
        column.name = name;
        column.callback = callback;
        addColumn(column);
    }

    private void updateCell(int pos, String id) {
        String id2 = columnRefMap.get(id);
    }

    /**
     * The field initializers for columns and columnRefMap run before this body, so addColumn can
     * use them here. realVisitorList has no initializer, so it is created here.
     */
    public GridVisitorList() {
        visitorList = new ArrayList<Visitor>();
        realVisitorList = new ArrayList<Visitor>();

        addColumn("id", "ID");

        addColumnCallback("time", "Time", new Column.Callback() {

            public Cell getCell(Visitor visitor) {
                Cell cell = new Cell();
                // Elapsed time is EpochTime minus start_time, for example 1000 - 940 = 60, then
                // formatted by SecondsToTime. start_time must parse as a long, or parseLong throws
                // NumberFormatException.
                long lTime = LCNTools.EpochTime() - Long.parseLong(visitor.get("start_time"));
                cell.text = LCNTools.SecondsToTime(lTime);
                return cell;
            }
        });

        addColumnCallback("status", "Status", new Column.Callback() {

            public Cell getCell(Visitor visitor) {
                Cell cell = new Cell();
                cell.icon = getVisitorStatusIcon(visitor);
                // Every time a status cell is built, message 13 carrying the visitor is also
                // posted to the parent task's handler.
                Message msg1 = core.getParentTask().getHandler().obtainMessage(13, visitor);
                msg1.sendToTarget();
                return cell;
            }
        });

        addColumn("gi_cname", "Country");
        addColumn("gi_region", "Region");
        addColumn("gi_city", "City");
        addColumn("gi_postal", "Postal");

        addColumnRef("cht", "status");
        addColumnRef("ct", "status");

        addColumn("debug", "Debug");
        // Converts the pid field into operator names through LCNTools and core.
        addColumnCallback("pid", "Operators", new Column.Callback() {

            public Cell getCell(Visitor visitor) {
                Cell cell = new Cell();
                String pid = visitor.get("pid");
                cell.text = LCNTools.getOperatorNamesFromPid(core, pid);
                return cell;
            }
        });
        addColumn("name", "Name");
        addColumn("email", "Email");
        addColumn("uid", "User ID");
        addColumn("keywords", "Keywords");
        addColumn("url", "Url");
        addColumn("refer1", "Referrer");
        addColumn("ip", "IP");
        addColumn("host", "Host");
        addColumn("agent", "Agent");
        addColumn("group", "Group");

        // Refreshes the list and the unanswered-chat alerts once a second
        Thread t1 = new Thread(new Runnable() {

            public void run() {
                while (true) {
                    try {
                        // Each tick's work runs on a fresh thread, so the one-second sleep is not
                        // delayed by it. A slow tick can still be running when the next one
                        // starts, but both calls lock this object.
                        new Thread(new Runnable() {

                            public void run() {
                                UpdateTimer();
                                calcQueue();
                            }
                        }).start();
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        // An interrupt is logged and the loop carries on.
                        Logger.getLogger(GridVisitorList.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        // The thread is a daemon, so this endless loop does not keep the JVM alive.
        t1.setDaemon(true);
        t1.start();
    }

    /**
     * Display data for one grid cell. A callback fills only the fields it needs; the rest keep the
     * Java defaults of null, 0 and false.
     */
    public static class Cell {

        public String text;
        public int color;
        public Bitmap icon;
        public int bgColor;
        public boolean isBold;
    }
    List<Column> columns = new ArrayList<Column>();
    /**
     * Maps a field id to a column id; filled by addColumnRef.
     */
    Map<String, String> columnRefMap = new HashMap<String, String>();
    /**
     * Every known visitor, regardless of filter; reshow and calcQueue both read from it.
     */
    List<Visitor> realVisitorList;

    /**
     * The checks run in order and the first match wins. A disconnected chat reports Disconnected,
     * and a chat this operator is in reports MyChats even if isNoOperator is also true.
     */
    private String getVisitorStatusImpl(Visitor visitor) {
        if (!visitor.isConnected()) {
            return "Disconnected";
        }
        if (!visitor.isChat()) {
            return "Connected";
        }
        if (visitor.amIinChat(core.getSettings().get("Login"))) {
            return "MyChats";
        }
        if (visitor.isNoOperator()) {
            return "Queue";
        }
        return "Chat";
    }

    /**
     * Uses the same decision order as getVisitorStatusImpl, but maps each case to a drawable
     * resource instead of a name.
     */
    public int getVisitorStatusImplAsSourceId(Visitor visitor) {
        if (!visitor.isConnected()) {
            return R.drawable.disconnected;
        }
        if (!visitor.isChat()) {
            return R.drawable.connected;
        }
        if (visitor.amIinChat(core.getSettings().get("Login"))) {
            return R.drawable.mychats;
        }
        if (visitor.isNoOperator()) {
            return R.drawable.queue;
        }
        return R.drawable.chat;
    }

    private String getVisitorStatus(Visitor visitor) {
        return getVisitorStatusImpl(visitor);
    }

    /**
     * The status name becomes the icon key, so a connected visitor not in a chat gives
     * icon/Connected.
     */
    public Bitmap getVisitorStatusIcon(Visitor visitor) {
        return core.getIcons().getIcon("icon/" + getVisitorStatus(visitor));
    }

    /**
     * Follows the same order as the status checks, with two additions: null gives errorColor, and
     * one of this operator's chats gives notLoadedColor until its chatControl exists, then the
     * answered or unanswered color.
     */
    private int getVisitorColor(Visitor visitor) {
        if (visitor == null) {
            return Colors.errorColor;
        }
        if (!visitor.isConnected()) {
            return Colors.disconnectedColor;
        }
        if (!visitor.isChat()) {
            return Colors.visitorColor;
        }
        if (visitor.amIinChat(core.getSettings().get("Login"))) {
            if (visitor.chatControl == null) {
                return Colors.notLoadedColor;
            }
            return visitor.chatControl.isAnswered() ? Colors.myChatAnswerColor : Colors.myChatColor;
        }
        if (visitor.isNoOperator()) {
            return Colors.queueColor;
        }
        return Colors.chatColor;
    }

    /**
     * Searches the shown list only, so a visitor hidden by the filter returns null.
     */
    private Visitor getVisitor(String _id) {
        if (_id != null) {
            for (int t = 0; t < visitorList.size(); t++) {
                Visitor visitor = visitorList.get(t);
                if (LCNTools.cmp(visitor.get("id"), _id)) {
                    return visitor;
                }
            }
            return null;
        }
        return null;
    }

    private int getRealVisitorPos(Visitor visitor) {
        if (visitor != null) {
            for (int t = 0; t < realVisitorList.size(); t++) {
                if (LCNTools.cmp(realVisitorList.get(t).get("id"), visitor.get("id"))) {
                    return t;
                }
            }
            return -1;
        }
        return -1;
    }

    private int getRealVisitorPos(String _id) {
        if (_id != null) {
            for (int t = 0; t < realVisitorList.size(); t++) {
                if (LCNTools.cmp(realVisitorList.get(t).get("id"), _id)) {
                    return t;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Inserts or replaces the visitor in the full list by id, then adds or removes it in the shown
     * list according to the current filter. This lets a changed visitor move out of view.
     */
    public synchronized void AddVisitor(Visitor visitor) {
        if (visitor != null) {
            int pos = getRealVisitorPos(visitor);
            if (pos == -1) {
                realVisitorList.add(visitor);
            } else {
                realVisitorList.set(pos, visitor);
            }

            if (isShow(visitor)) {
                AddVisitor2(visitor);
            } else {
                DelVisitor2(visitor.get("id"));
            }
        }
    }

    private int getVisitorPos(Visitor visitor) {
        if (visitor != null) {
            for (int t = 0; t < visitorList.size(); t++) {
                if (LCNTools.cmp(visitorList.get(t).get("id"), visitor.get("id"))) {
                    return t;
                }
            }
            return -1;
        }
        return -1;
    }

    private int getVisitorPos(String _id) {
        if (_id != null) {
            for (int t = 0; t < visitorList.size(); t++) {
                if (LCNTools.cmp(visitorList.get(t).get("id"), _id)) {
                    return t;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * A new id is appended to the end of the shown list; an existing one is replaced in place and
     * keeps its row. No filter check happens here.
     */
    public synchronized void AddVisitor2(final Visitor visitor) {
        if (visitor != null) {
            int pos = getVisitorPos(visitor);
            if (pos == -1) {
                visitorList.add(visitor);
            } else {
                visitorList.set(pos, visitor);
            }
        }
    }

    /**
     * Removes the id from both lists; an unknown id is ignored.
     */
    public synchronized void DelVisitor(String _id) {
        if (_id != null) {
            int pos = getRealVisitorPos(_id);

            if (pos != -1) {
                realVisitorList.remove(pos);
            }

            DelVisitor2(_id);
        }
    }

    public synchronized void DelVisitor2(String _id) {
        if (_id != null) {
            int pos = getVisitorPos(_id);

            if (pos != -1) {
                visitorList.remove(pos);
            }
        }
    }

    /**
     * Re-applies the filter to the visitor so a status change can show or hide it. The full list
     * is not touched.
     */
    public synchronized void UpdateVisitor(Visitor visitor, String id) {
        if (visitor != null) {
            int pos = getVisitorPos(visitor);
            if (pos != -1) {
                updateCell(pos, id);
            }

            if (isShow(visitor)) {
                AddVisitor2(visitor);
            } else {
                DelVisitor2(visitor.get("id"));
            }
        }
    }

    /**
     * Replaces only an entry already in the shown list. It never adds, never checks the filter,
     * and leaves the full list alone.
     */
    public synchronized void UpdateVisitor(Visitor visitor) {
        if (visitor != null) {
            int pos = getVisitorPos(visitor);
            if (pos != -1) {
                visitorList.set(pos, visitor);
            }
        }
    }

    public void refresh() {
        UpdateAll();
    }

    /**
     * Clears the shown list and refills it from the full list in that list's order, then posts
     * message 12 to the parent task's handler.
     */
    public synchronized void reshow() {
        if (null == visitorList) {
            return;
        }
        visitorList.clear();
        for (int t = 0; t < realVisitorList.size(); t++) {
            Visitor visitor = realVisitorList.get(t);
            if (isShow(visitor)) {
                visitorList.add(visitor);
            }
        }
        Message msg1 = core.getParentTask().getHandler().obtainMessage(12);
        msg1.sendToTarget();
    }

    public void UpdateAll() {
        reshow();
    }

    /**
     * After the rebuild, asks the GUI to open a chat for each shown visitor in row order, stopping
     * at the first null entry.
     */
    public synchronized void UpdateAll(String id) {
        reshow();

        for (int i = 0; i < visitorList.size(); i++) {
            Visitor visitor = visitorList.get(i);
            if (visitor == null) {
                break;
            }
            core.getGuiControl().openChat(visitor);
        }
    }

    public void UpdateTimer() {
        UpdateAll("timer");
    }

    public void VisitorGridSetUrlTooltip(String id, String tooltip) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Visitor GetSelectedVisitor() {
        return selectedChatVisitor;
    }

    /**
     * Searches backward from row 0 with wraparound. With 5 rows it checks rows 4, 3, 2, 1 and then
     * 0, selecting the first chat found; an empty list does nothing.
     */
    public synchronized void ShowPrevChat() {
        int row = -1;
        if (row == -1) {
            row = 0;
        }

        int len = visitorList.size();
        for (int t = 1; t <= len; t++) {
            int col = (row - t + len) % len;
            Visitor vis = visitorList.get(col);
            if (vis.isChat()) {
                SelectVisitorByRowNumber(col);
                break;
            }
        }
    }

    /**
     * Searches forward from row 0 with wraparound. With 5 rows it checks rows 1, 2, 3, 4 and then
     * 0.
     */
    public synchronized void ShowNextChat() {
        int row = -1;
        if (row == -1) {
            row = 0;
        }

        int len = visitorList.size();
        for (int t = 1; t <= len; t++) {
            int col = (row + t) % len;
            Visitor vis = visitorList.get(col);
            if (vis.isChat()) {
                SelectVisitorByRowNumber(col);
                break;
            }
        }
    }

    /**
     * Needs at least two rows. From row 0 it picks the last row: (0 - 1 + 5) % 5 = 4 when there
     * are 5 rows.
     */
    public synchronized void ShowPrevVisitor() {
        int row = -1;
        if (row == -1) {
            row = 0;
        }

        int len = visitorList.size();
        if (len >= 2) {
            int col = (row - 1 + len) % len;
            SelectVisitorByRowNumber(col);
        }
    }

    /**
     * With two or more rows it picks (0 + 1) % len, which is always row 1.
     */
    public synchronized void ShowNextVisitor() {
        int row = -1;
        if (row == -1) {
            row = 0;
        }

        int len = visitorList.size();
        if (len >= 2) {
            int col = (row + 1) % len;
            SelectVisitorByRowNumber(col);
        }
    }

    /**
     * Stores the visitor and asks the GUI to open its chat; null is ignored.
     */
    public void SelectVisitor(Visitor visitor) {
        if (visitor != null) {
            selectedChatVisitor = visitor;
            core.getGuiControl().openChat(visitor);
        }
    }

    /**
     * First selects the shown row, then replaces the selection with core's instance for the id and
     * opens its chat. An id that is not shown leaves the row selection as it was.
     */
    public synchronized void SelectVisitor(String id) {
        int pos = getVisitorPos(id);

        SelectVisitorByRowNumber(pos);

        Visitor visitor = core.getVisitor(id);
        if (visitor != null) {
            SelectVisitor(visitor);
        }
    }

    /**
     * A pos of -1, which comes from a failed lookup, is ignored, as is any position past the end.
     */
    public synchronized void SelectVisitorByRowNumber(int pos) {
        if (visitorList != null && pos < visitorList.size() && pos != -1) {
            selectedChatVisitor = visitorList.get(pos);
        }

    }

    public Color GetVisitorColor(String id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Bitmap GetVisitorIcon(String id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public synchronized Visitor GetVisitorByID(String id) {
        return getVisitor(id);
    }

    public void InitLiveEngage2Menu() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Scans every known visitor, whatever the filter shows, for unanswered chats.
     */
    public synchronized void calcQueue() {
        int queueCount = 0;
        List<Visitor> chats = new ArrayList<Visitor>();

        // A visitor counts as unanswered when it is connected, in a chat and has no operator.
        for (int t = 0; t < realVisitorList.size(); t++) {
            Visitor visitor = realVisitorList.get(t);
            if (visitor.isConnected()) {
                if (visitor.isChat()) {
                    if (visitor.isNoOperator()) {
                        chats.add(visitor);
                        queueCount++;
                    }
                }
            }
        }

        // Alerts are diffed before unansweredList is replaced, because the diff needs the previous
        // scan's list.
        alertUnansweredChats(chats);
        unansweredList = chats;
    }

    /**
     * Example: a previous scan of {a, b} and a current scan of {b, c} removes the alert for a and
     * calls add for both b and c. Add is called for every current id on each scan, not only for
     * new ones.
     */
    private void alertUnansweredChats(List<Visitor> chats) {

        Set<String> chats1 = new HashSet<String>();
        Set<String> chats2 = new HashSet<String>();

        for (Visitor visitor : unansweredList) {
            if (visitor != null) {
                chats1.add(visitor.get("id"));
            }
        }
        for (Visitor visitor : chats) {
            if (visitor != null) {
                chats2.add(visitor.get("id"));
            }
        }

        for (String id : chats1) {
            if (!chats2.contains(id)) {
                core.getAlerts().alert_remove_UnansweredChat(id);
            }
        }

        for (String id : chats2) {
            core.getAlerts().alert_add_UnansweredChat(id);
        }
    }

    /**
     * Returns the live filtered list, not a copy; other threads change it while holding this
     * object's lock, so read it under the same lock.
     */
    public List<Visitor> getVisitorList() {
        return visitorList;
    }
}
