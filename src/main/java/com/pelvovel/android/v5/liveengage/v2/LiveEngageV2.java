/*
 * Builds a dialog that lets the user pick a LiveEngageV2Item from a spinner and send it to the
 * selected chat visitor through the host's core. The constructor inflates the layout and wires the
 * spinner, adapter and buttons. loadLiveEngageV2 fills the adapter from the core's LiveEngage
 * pairs, and show wraps the view in an AlertDialog built on first use. Both send and cancel only
 * hide the dialog, so later show calls reuse it.
 */
package com.pelvovel.android.v5.liveengage.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.KeyValuePair;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;

public class LiveEngageV2  extends Activity {
    
    private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
    private ArrayAdapter<LiveEngageV2Item> liveEngageV2Adapter;
    private Spinner listLiveEngageV2;
    private View liveEngageV2;
    private Button send;
    private Button cancel;
    
    private AlertDialog.Builder build = null;
    private AlertDialog alertDialog = null;

    /**
     * Runs init at once, so the view and adapter exist before show or loadLiveEngageV2 touch them.
     */
    public LiveEngageV2(PelvoVelAndroidV5OutOfViewSwitcher lcn_V5) {
        lcnV5 = lcn_V5;
        init();
    }

    public void init() {
        // The null check makes repeated init calls do nothing once the layout is inflated.
        if( liveEngageV2 == null ) {
            liveEngageV2 = lcnV5.getInflater().inflate(R.layout.live_engage_v2, null);
            
            try{
                liveEngageV2Adapter = new ArrayAdapter<LiveEngageV2Item>(lcnV5.getBaseContext(), android.R.layout.simple_spinner_dropdown_item);
            }
            catch(Exception ex){PopupMessages.msg(lcnV5, ex.getLocalizedMessage());}
            
            listLiveEngageV2 = (Spinner) liveEngageV2.findViewById(R.id.spinnerLiveEngageV2);
             // Specify the layout to use when the list of choices appears
            liveEngageV2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            listLiveEngageV2.setAdapter(liveEngageV2Adapter);
            
            send = (Button) liveEngageV2.findViewById(R.id.sendV2);
            send.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0){
                    // getSelectedItem returns null when the spinner is empty, so nothing is sent
                    // then.
                    LiveEngageV2Item liveEngageV2Item = (LiveEngageV2Item)listLiveEngageV2.getSelectedItem();
                    if(liveEngageV2Item != null)
                    if(liveEngageV2Item.id != null){
                        // Each command is newline-separated fields ending in a NUL character; with
                        // visitor id 42 and item id abc, the second reads js_command, 42, 8, abc.
                        // The pull command goes first, then the item, then the send button state
                        // is set for that visitor.
                        lcnV5.getCore().SendData("pull\n" + lcnV5.getSelectedChatVisitor().get("id") + "\nnochat\0");
                        lcnV5.getCore().SendData("js_command\n" + lcnV5.getSelectedChatVisitor().get("id") + "\n8\n" + liveEngageV2Item.id + "\0");
                        lcnV5.setSendButton(lcnV5.getSelectedChatVisitor(), true);
                        alertDialog.hide();
                    }
                }
            });
            
            cancel = (Button) liveEngageV2.findViewById(R.id.cancelV2);
            cancel.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0){
                    alertDialog.hide();
                }
            });
        }
    }
    
    public void show() {
        // The builder and dialog are made once; after that, show only redisplays the same dialog,
        // so a view set later with setLiveEngageV2 does not reach it.
        if( build == null ) {
            build = new AlertDialog.Builder( lcnV5 );
            build.setView( liveEngageV2 );
            build.setTitle("Live Engage V2");
            try{
                if( alertDialog == null )
                    alertDialog = build.create();
            }
            catch(Exception ex){PopupMessages.msg(lcnV5, ex.getLocalizedMessage());}
        }
        
        alertDialog.show();
     
    }
    
    public void loadLiveEngageV2() {
        // Clearing first keeps repeated loads from duplicating entries; items keep the core list's
        // order.
        liveEngageV2Adapter.clear();
        for( int i = 0; i < lcnV5.getCore().getLiveEngage().size(); i ++ ) {
            KeyValuePair<String, String> kvp = lcnV5.getCore().getLiveEngage().get(i);
            liveEngageV2Adapter.add(new LiveEngageV2Item(kvp.key, kvp.value));
        }
    }

    /**
     * The send listener reads this field at click time, so a replaced spinner is the one
     * consulted, though it is not given the adapter here.
     */
    public void setListLiveEngageV2(Spinner listLiveEngageV2) {
        this.listLiveEngageV2 = listLiveEngageV2;
    }

    public Spinner getListLiveEngageV2() {
        return listLiveEngageV2;
    }

    public View getLiveEngageV2() {
        return liveEngageV2;
    }

    public void setLiveEngageV2(View liveEngageV2) {
        this.liveEngageV2 = liveEngageV2;
    }
}
