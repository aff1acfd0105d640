/*
 * Sets up a chat console activity: on creation it loads settings from the private "ssm"
 * preferences into a Config, registers that Config with Login, and builds a Core from a copy of
 * the login JSON. It then gives Init the Core and the original login JSON, runs initData, and
 * marks the console online. Every HTTP response string is handed to Core's parser on a new daemon
 * thread. MyAlerts is the alert sink given to Core, and only a few of its hooks act: showing a
 * dialog on the UI thread, or forwarding operator chat to the OperatorList.
 */
package com.pelvovel.android.v5.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.Alerts;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.OnlineStatus;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.config.Config;
import com.pelvovel.android.v5.init.Init;
import com.pelvovel.android.v5.login.Login;
import com.pelvovel.android.v5.net.HttpConnector;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.operator.OperatorList;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Android java for Consoleconsole01
 */
public class Console01Android extends Activity implements View.OnClickListener {

    private Init init = new Init();
    Config config = null;
    Core core = null;
    /**
     * Created with the activity, so it exists before onCreate hands it to Core.
     */
    MyAlerts alerts = new MyAlerts();
    OperatorList operatorList;
    /**
     * Set only through relogin() or setReLogin(); in this file it is read only by isReLogin().
     */
    private boolean reLogin=false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void setReLogin(boolean reLogin) {
        this.reLogin = reLogin;
    }

    public Core getCore() {
        return core;
    }

    public void setCore(Core core) {
        this.core = core;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are loaded and saved back before the Config is set on Login, which happens
        // before the login JSON is read.
        config = new Config(null);
        config.setContext(this);
        SharedPreferences sp = getSharedPreferences("ssm", MODE_PRIVATE);
        config .loadSettings(sp);
        config.saveSettings();
        Login.setConfig(config);

        JSONObject json=null;
        try {
            // Rebuilding from the string gives Core its own JSONObject, separate from the one
            // passed to init below; if parsing fails, json stays null and Core receives null.
            json = new JSONObject( Login.getLoginJSONObject().toString() );
        } catch (JSONException ex) {
           ex.printStackTrace();
        }
        // json may be null here if the copy failed to parse.
        core =new Core(getResources(),json);
        core.setAlerts(alerts);
        // OperatorList takes the Core, so it must follow Core's construction.
        operatorList=new OperatorList(core);

        setContentView(R.layout.main);

        init.setCore(core);
        // Init gets Login's object itself, not the copy that Core holds.
        init.setObjIn(Login.getLoginJSONObject());
        init.initData();

        // The status is set only after initData has run on the same Core.
        core.setConsoleStatus(OnlineStatus.Online);
        core.setAlerts(alerts);

        // parse each received response on a background daemon thread
        core.getHttpConnector().setCallback(
                new HttpConnector.ICallback() {
                    public void receiveString(final String s) {
                        // Each response gets its own thread, so parses can overlap and finish in
                        // any order; as daemon threads they do not keep the process alive.
                        Thread t1 = new Thread(
                                new Runnable() {
                                    public void run() {
                                        if (s != null) {
                                            core.getParser().parse(s);
                                        }
                                    }
                                });
                        t1.setDaemon(true);
                        t1.start();

                    }
                });

    }
    /**
     * Sets the flag only; it does not contact the server.
     */
    public void relogin(){
        this.reLogin=true;
    }

    /**
     * Declared as an inner class so it can call runOnUiThread and reach the activity's
     * operatorList.
     */
    public class MyAlerts extends Alerts {

        public void setConsoleStatus(int consoleStatus) {
        }


        public void messageBox(final String title, final String message) {
            // Alerts come from the parse threads, so the box is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                AlertDialog.Builder show=new AlertDialog.Builder(Console01Android.this);
                show.setMessage(title+" "+message);
                show.show();
                }
            });
            }

        public void messageBox(String mes) {
        }

        public void AddOperator(Operator op) {

        }

        public void removeOperator(String key) {
        }
        public void Beep(String bit) {
        }

        public void error(String mes) {
        }
        public void sendOperatorChat(String line, String requestId) {
            // Uses the operatorList created in onCreate; a call before that point would find it
            // null.
            operatorList.sendOperatorChat(line, requestId);
        }
        public void relogin() {

        }
        public void wrongPassword() {
            // The arguments go in as title and message, so the dialog reads "You are using wrong
            // password Error"; the relogin() call below resolves to MyAlerts' own method, not the
            // activity's.
            messageBox("You are using wrong password", "Error");
            relogin();
        }
        public void currentChat_MessageFromVisitor(String role, String type, String msg) {

        }

        public void currentChat_MessageFromOperator(String role, String type, String msg) {

        }

        public void otherChat_MessageFromVisitor(String role, String type, String msg) {

        }

        public void otherChat_MessageFromOperator(String role, String type, String msg) {

        }


        public void chatInvitation(String role, Map<String, String> attr) {

        }

        public void callRequest(String operator, String[] list) {
            // With operator "ann" and list {"x","y"}, the builder holds "ann x y"; a null list
            // throws in the loop.
            StringBuilder sb=new StringBuilder();
           sb.append(operator) ;
            for (String s : list) {
                sb.append(" ").append(s) ;
            }
        }


        public void alert_add_UnansweredChat(String id) {
            // Builds {"type":"unansweredChat","id":id}; any JSONException is caught and ignored.
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "unansweredChat");
                obj.put("id", id);
            } catch (JSONException ex) {

            }
        }
        public void alert_remove_UnansweredChat(String id) {

        }
        public void currentChat_removeAlerts(Visitor visitor) {

        }

        public void otherChat_removeAlerts(Visitor visitor) {

        }
        public void initLiveEngage2Menu() {

        }

        public void showIntroUrl(String url) {

        }
    }


    public void onClick(View v) {
    }

}
