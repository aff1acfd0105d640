/*
 * Stores the Core passed to its constructor for chat transcript queries by visitor id.
 */
package com.pelvovel.android.v5;

public class QueryServer {
    Core core;
    
    public QueryServer(Core core){
        this.core = core;
    }
    
    public void queryChatTranscripts(String visitorId){
        
    }
    
    public class QS_ChatTranscript{
        
    }
}
