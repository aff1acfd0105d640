package com.pelvovel.android.v5.livechatnowandroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvovel.android.R;

/**
 * This class is used to create login/settings frame
 *
 *
 */
public class LoginFrame extends Activity implements MessageListener,View.OnClickListener {
	/**
	 * profileName and isSSL are never looked up in onCreate, so the null guards below decide
	 * whether username and ssl_use are read or written.
	 */
	private EditText profileName,password,port,userId;
	private CheckBox isSSL;
	private Button bConnect;
	
	
	/**
   	 * handles all the messages for the parent thread
   	 */
    private Handler handler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) {
        	
            // sendEmptyMessage attaches no data, so getData() returns an empty Bundle and this
            // branch closes the frame with RESULT_OK.
            if(msg.getData().isEmpty())
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-created from a previous saved state, this is the state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        bConnect = (Button) findViewById(R.id.bConnection);
        
        password = (EditText)findViewById(R.id.password);
        userId = (EditText)findViewById(R.id.userId);
        // Same file name and mode as the writer in onClick; the keys must match on both sides.
        SharedPreferences settings = getSharedPreferences("ssm", MODE_PRIVATE);
        
        if(profileName != null) profileName.setText(settings.getString("username", ""));
        password.setText(settings.getString("Password", ""));
        userId.setText(settings.getString("Login", ""));
        // Defaults to true when ssl_use has never been stored.
        if(isSSL != null) isSSL.setChecked(settings.getBoolean("ssl_use", true));
        
        bConnect.setOnClickListener(this);
    }
    
    public void onClick( View v) {
    	SharedPreferences.Editor editor = getSharedPreferences("ssm", MODE_PRIVATE).edit();
    	new LoadSettings();
    	if(profileName != null)  editor.putString("username", profileName.getText().toString());
		editor.putString("Password", password.getText().toString());
		editor.putString("Login", userId.getText().toString());
		if(isSSL != null) editor.putBoolean("ssl_use", isSSL.isChecked());

		// commit writes synchronously, so the values are stored before the handler finishes the
		// activity.
		editor.commit();
		handler.sendEmptyMessage(0);
    }

	
	

	/**
	 * The method is called whenever a Message object is received.
	 * @param m Received Message object
	 */
	public void onMessage(Message m) {
		
	}
}
