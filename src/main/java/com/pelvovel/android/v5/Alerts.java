/*
 * Declares the abstract UI callbacks a chat console must supply. These cover showing messages and
 * errors, reacting to visitor and operator messages in the current chat or in other chats, and
 * marking unanswered chats. They also cover invitations, call requests, operator list changes,
 * sounds, relogin and console status. Subclasses decide how each is presented, and this class
 * holds no state or logic of its own.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.v5.operator.Operator;

import java.util.Map;

abstract public class Alerts {

    public abstract void AddOperator(Operator op);

    public abstract void sendOperatorChat(String argName, String invitee_id);

    public abstract void messageBox(String s);

    public abstract void error(String s);

    /**
     * Takes the same visitor id as alert_add_UnansweredChat, so the marker added there is cleared
     * here.
     */
    public abstract void alert_remove_UnansweredChat(String visitor_id);

    public abstract void alert_add_UnansweredChat(String visitor_id);

    public abstract void messageBox(String s, String title);

    public abstract void relogin();

    public abstract void wrongPassword();

    public abstract void otherChat_MessageFromVisitor(String from, String text, String mes_id);

    public abstract void currentChat_MessageFromOperator(String from, String text, String mes_id);

    public abstract void otherChat_MessageFromOperator(String from, String text, String mes_id);

    public abstract void currentChat_MessageFromVisitor(String from, String text, String mes_id);

    /**
     * Takes a sound name rather than a path; ChatRequest passes "CallDistributionAlert".
     */
    public abstract void Beep(String soundfile);

    public abstract void chatInvitation(String invitee_id, Map<String, String> dic);

    public abstract void initLiveEngage2Menu();

    public abstract void currentChat_removeAlerts(Visitor current);

    public abstract void otherChat_removeAlerts(Visitor currentVisitor);

    public abstract void callRequest(String visitor_id, String[] cmd);

    public abstract void removeOperator(String operator_id);


    public abstract void setConsoleStatus(int status);

    public abstract void showIntroUrl(String url);
}
