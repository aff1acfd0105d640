/*
 * Stores and loads one account (user name, password, host, port and SSL flag) in Android shared
 * preferences, keeping the last account read or added in the account field. Each account goes to
 * its own preferences file, named by joining the prefix and the user name.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LoadSettings extends Activity 
{


    /**
     * Stays null until readAccount or addAccount runs; both getAccount overloads just return it.
     */
    private LocalAccount account = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }

    
    /**
     * A null or empty prefix saves nothing; a null user name is joined as the text null into the
     * file name. commit writes the values synchronously.
     */
    public void saveEditedAccount(String sPrefName, String sUser, String sPassword, String sHost, int nPort, boolean bSSL_Use)
    {  
        SharedPreferences.Editor settings;
        String sPath;
        
        if ((sPrefName == null) || (sPrefName.length() <= 0) ) {
            return;
        }
	                                        
        sPath = sPrefName + sUser;
        
        settings = getSharedPreferences( sPath , MODE_PRIVATE).edit();

        
        if (settings != null)
        {
            settings.putString("username", sUser);
            settings.putString("password", sPassword);
            settings.putString("host", sHost);
            settings.putInt("port", nPort);
            settings.putBoolean("ssl_use", bSSL_Use);
            settings.commit();
        }
    }
    
    public void saveEditedAccount(String sPrefName, LocalAccount lAcc)
    {
        if ((lAcc.getUserName() == null) || (lAcc.getUserName().length() <= 0) ) {
            return;
        }
	
	    saveEditedAccount(sPrefName, lAcc.getUserName() , lAcc.getUserPassword() , lAcc.getHost() , lAcc.getSsl_port() , lAcc.isSsl() );        
    }

    /**
     * Ignores sPrefName and sUser and reads only the given preferences, with defaults of empty
     * strings, port 5223 and SSL on; a null settings object leaves a fresh LocalAccount with its
     * own defaults.
     */
    public void readAccount(SharedPreferences settings, String sPrefName, String sUser)
    {
        account = new LocalAccount();
                
        try{
            if (settings != null)
            {
                account.setUserName( settings.getString("username", ""));
            
                account.setUserPassword( settings.getString("password", "")  );
                
                account.setHost( settings.getString("host", "") ) ;
                
                account.setSsl_port( settings.getInt("port", 5223)  );
                
                account.setSsl( settings.getBoolean("ssl_use", true)   ) ;
          
            }	
        } catch( Exception ex1) 
        {
            System.out.print(ex1.getMessage());            
        }    
        
    }

	
    /**
     * Both arguments are ignored, and the cached account, possibly null, is returned on either
     * branch.
     */
    public LocalAccount getAccount( String sPrefName, String sUser)
    {
        if(account != null){
            return account;           
        } else return account;
    }
    
    public LocalAccount getAccount()
    {	
        return account;  
    }
    
    
    
    /**
     * The new account is cached before saving, so it stays cached even when an empty user name
     * makes the save return early.
     */
    public void addAccount( String sPrefName, String sUser, String sPassword , String sHost, int nPort, boolean bSSL_Use) 
    {
        account = new LocalAccount();
 
        account.setHost( sHost );
        account.setSsl( bSSL_Use );
        account.setSsl_port( nPort );
        account.setUserName( sUser );
        account.setUserPassword( sPassword );
        

        saveEditedAccount( sPrefName, account );
    }    
}
