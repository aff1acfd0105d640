/*
 * Activity whose onCreate only runs the platform's default creation, with no layout or state.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import android.app.Activity;
import android.os.Bundle;

public class Chat extends Activity {    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
