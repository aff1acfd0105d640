/*
 * Represents one incoming chat request for a visitor id. It merges the visitor's fields with the
 * key=value pairs of a command array into a property table and sounds an alert. The operator can
 * then accept, decline or pass the request on. When built with a command array, request() starts a
 * 31-tick daemon countdown that pushes each remaining second to the attached dialog and calls
 * next() itself if not canceled. Each of next, decline and acceptData cancels the countdown first,
 * then sends a NUL-terminated command through Core.
 */
package com.pelvovel.android.v5;

import android.os.Message;

import com.pelvovel.android.v5.accept.dialog.AcceptDialogWindow;
import com.pelvovel.android.v5.controls.PropertyTable;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChatRequest {

    private AcceptDialogWindow cdw;
    TimerRunnable timerRunnable;
    Thread timerThread;
    /**
     * Command-array values keyed by the text before the first '='; a later duplicate key
     * overwrites an earlier one.
     */
    Map<String, String> dic = new HashMap();
    String id;
    Core core;
    private PropertyTable propertyPanel1;
    Visitor visitor;
    String[] cmd;

    public ChatRequest(Core core, String id) {
        this.id = id;
        this.core = core;

        propertyPanel1 = new PropertyTable();
        visitor = core.getVisitor(id);
    }

    public ChatRequest(Core core, String id, String[] cmd) {
        this.id = id;
        this.cmd = cmd;
        this.core = core;

        propertyPanel1 = new PropertyTable();
        visitor = core.getVisitor(id);

        // Entries without '=' are skipped; "name=Bob=x" gives key "name" and value "Bob=x".
        for (String sl : cmd) {
            try {
                int pos = sl.indexOf('=');
                if (pos >= 0) {
                    String key = sl.substring(0, pos);
                    String value = sl.substring(pos + 1);
                    dic.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }


    public String getDic(String sKey) {
        return this.dic.get(sKey);
    }

    /**
     * Called from a fresh thread each second by TimerRunnable; does nothing until a dialog is
     * attached with setCdw.
     */
    public void tick(int i) {

        if (cdw != null) {
            cdw.setButtonNextSeconds(i);
        }
    }

    public void request() {
        if (cmd != null)
        {
            // The guard keeps a repeated request() call from starting a second countdown.
            if (timerThread == null && timerRunnable == null)
            {
                timerRunnable = new TimerRunnable();
                timerThread = new Thread(timerRunnable);
                timerThread.setDaemon(true);
                timerThread.start();
            }
            // The question field is added only for requests built from a command array.
            propertyPanel1.addField("q", "Question");
        }
        propertyPanel1.addField("id", "Id");
        propertyPanel1.addField("name", "Name");
        propertyPanel1.addField("email", "Email");
        propertyPanel1.addField("keywords", "Keywords");
        propertyPanel1.addField("url", "URL");
        propertyPanel1.addField("refer", "Refer");
        propertyPanel1.addField("uid", "User ID");

        Map<String, String> map = new HashMap<String, String>();
        // visitor comes from core.getVisitor in the constructor and must be non-null here.
        Map<String, String> visitorMap = visitor.getHash();
        for (Map.Entry<String, String> kvp : visitorMap.entrySet()) {
            map.put(kvp.getKey(), kvp.getValue());
        }
        // Copied after the visitor fields, so request values win when a key appears in both.
        for (Map.Entry<String, String> kvp : dic.entrySet()) {
            map.put(kvp.getKey(), kvp.getValue());
        }

        propertyPanel1.setMap(map);

        this.core.getAlerts().Beep("CallDistributionAlert");
    }

    private void MyHide() {
    }

    /**
     * Does nothing if request() never started a countdown.
     */
    public void stopRunnable() {
        if (timerRunnable != null) {
            timerRunnable.cancel();
        }
    }

    public void next() {
        stopRunnable();
        // Passes the request on, then posts a message with what 11 to the parent task's handler.
        core.SendData("cmd\n" + "cd\n" + id + "\0");
        Message msg1 = core.getParentTask().getHandler().obtainMessage(11);
        msg1.sendToTarget();
    }

    public void decline() {
        stopRunnable();
        core.SendData("user\n" + "decline\n" + id + "\0");
        MyHide();
    }

    public void acceptData() {
        stopRunnable();
        core.SendData("pull\n" + id + "\0");
        core.getVisitorList().SelectVisitor(id);
        MyHide();
    }

    /**
     * @param cdw the cdw to set
     */
    public void setCdw(AcceptDialogWindow cdw) {
        this.cdw = cdw;
    }

    /**
     * @return the cdw
     */
    public AcceptDialogWindow getCdw() {
        return cdw;
    }

    

    /**
     * Counts i from 30 down to 0, waiting up to one second per step on its own monitor so cancel()
     * can wake it early.
     */
    class TimerRunnable implements Runnable {

        private volatile boolean canceled;

        public void cancel() {
            synchronized (this) {
                canceled = true;
                // notify wakes the wait in run(), so cancellation takes effect without sitting out
                // the rest of the second.
                this.notify();
            }
        }

        @Override
        public void run() {
            for (int i = 30; i >= 0; i--) {
                final int j = i;
                // draw

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        tick(j);
                    }
                }).start();

                // wait
                try {
                    synchronized (this) {
                        // Waits on the runnable itself, the same monitor cancel() notifies; an
                        // interrupt is only logged and the loop goes on.
                        wait(1000);
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(ChatRequest.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Checked right after each wait, so a cancel during the wait stops the loop before
                // the next tick is drawn.
                if (canceled == true) {
                    return;
                }
            }

            // Reached only when all 31 steps pass uncanceled, about 31 seconds; next() then runs
            // on its own thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    next();
                }
            }).start();
        }
    }
}
