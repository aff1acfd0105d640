/*
 * Keeps a set of pending event names and replays them in turn while a thread runs run(). addEvent
 * stores a name once and plays it at once; run() calls playNextEvent every 2 s, or waits up to 10
 * s when the set is empty, until stop(). playEvent reads the event's setting: "0" is silent, "1",
 * "2", "3" and "5" block the caller for 20 s, and any other value plays the event's default sound
 * file. isWorking becomes true on every play and only playerStop clears it, so playNextEvent plays
 * nothing in between.
 */
package com.pelvovel.android.system.events;

import com.pelvovel.android.system.tools.SystemTools;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

import java.util.Enumeration;
import java.util.Hashtable;

public class SystemEvent implements Runnable
{
	/**
	 * Keys and values are both the event name. arrayEvents is a snapshot of the keys, rebuilt
	 * after each add, remove or clear. Playback order follows Hashtable enumeration, not insertion order.
	 */
	private Hashtable eventList = new Hashtable();
	private boolean isWorking;
	private String[] arrayEvents;
	/**
	 * Index of the last played event; -1 makes the first step play index 0.
	 */
	private int markerOnEventList = -1;
	private PelvoVelAndroidV5OutOfViewSwitcher uiCore;
	/**
	 * volatile so a stop() from another thread is seen by the run loop.
	 */
	private volatile boolean isStop = false;
	
	public final static String NEW_OPERATOR 				= "new.Operator";
	public final static String NEW_VISITOR 					= "new.Visitor";
	public final static String MESSAGE_FROM_VISITOR 		= "message.from.visitor";
	public final static String MESSAGE_FROM_OPERATOR 		= "message.from.operator";
	public final static String DIALOG_INVITE 				= "dialog.invite";
	public final static String DIALOG_REQUEST 				= "dialog.request";
	

	public SystemEvent(PelvoVelAndroidV5OutOfViewSwitcher uiCore)
	{
		this.uiCore = uiCore;
		SystemTools.setSystemEvent(this);
	}
	
	/**
	 * Called under the eventList lock by each mutator; an empty set yields null, which
	 * playNextEvent treats as nothing to play.
	 */
	private void fillArrayEvents()
	{
		if ((eventList!=null) && (eventList.size()>0))
		{
			arrayEvents = new String[eventList.size()];
			Enumeration enumer = eventList.keys();
			int i=0;
			while (enumer.hasMoreElements())
			{
				Object key = enumer.nextElement();
				arrayEvents[i++] = "" + key;
			}
		}
		else
		{
			arrayEvents = null;
		}
	}
	
	/**
	 * Spins the calling thread for the full duration instead of sleeping.
	 */
	private void pause(long waitForMS)
    {
    	long t = System.currentTimeMillis();
    	long endT =t+waitForMS;
    	while(System.currentTimeMillis()<endT){};
    }
    
    /**
     * Blocks for times × 2 s; playEvent's 10 gives 20 s.
     */
    private void alertEvent(int times, int mode)
    {
    	int counter = times;
    	while (counter-->0)
    	{
    		pause(2000);// 2 sec to AlertSystem
    	}
    }	
    
    public void playerStop()
    {
    	isWorking = false;
    }	  
    
    public void playEvent(String event)
    {
    	if (event!=null)
    	{
	    	// The setting for this event name must be non-null, as it is compared directly.
	    	String id =uiCore.getSettings().getValueAsString(event);
	    	
            // Set even for "0", so one play blocks playNextEvent until playerStop.
            isWorking = true;
            if (!id.equalsIgnoreCase("0"))
            {
	        	if (id.equalsIgnoreCase("1"))
	        	{
	        		alertEvent(10,1);
	        	}
	        	else
	        	if (id.equalsIgnoreCase("2"))
	        	{
	        		alertEvent(10,2);
	        	}	    
	        	else
	        	if (id.equalsIgnoreCase("3"))
	        	{
	        		alertEvent(10,3);
	        	}
	        	else
	        	if (id.equalsIgnoreCase("5"))
	        	{
	        		alertEvent(10,5);
	        	}
	        	else
	  			{
	        		SystemTools.playFileDefaultPath(event,true);// any other choice plays the event's default sound
	  			}
            }
    	}
    }
    
    public void playNextEvent()
    {
    	try
    	{
    		if (!isWorking && arrayEvents!=null)
            {
                markerOnEventList++;
                // Wraps to the start; e.g. with three events the marker goes 2 → 3 → 0. The length
                // check covers arrayEvents changing between the two reads.
                if (markerOnEventList>=eventList.size())markerOnEventList = 0;
                if (markerOnEventList<arrayEvents.length)playEvent(arrayEvents[markerOnEventList]);
            }
    	}
    	catch(Exception ex)
    	{
    		System.out.print("\n\n !!!! SysMessage "+ex.getMessage()+"\n\n");
    	}
    }
    
    public void clearEvents()
    {
    	synchronized (eventList) 
    	{
    		eventList.clear();
    		fillArrayEvents();
		}    	
    }
    
    public void addEvent(String event)
    {
    		try
    		{
    	    	if (eventList!=null)
    	    	{
    	    		// A duplicate is not stored again, yet the finally block still plays it.
    	    		if (eventList.get(event)==null)
    	            {
    		    		synchronized (eventList) 
    		    		{
    		    			eventList.put(event, event);
    		    			fillArrayEvents();
    		    		}            		
    	            }
    	    	}
    		}
    		catch(Exception ex)
    		{
    			System.out.print("\n\n !!! SysMessage 468837 "+ex.getMessage()+"\n\n");
    		}
    		finally
    		{
    			playEvent(event);
    		}
    }
    
    public void removeEvent(String event)
    {
    	synchronized (eventList) 
		{
			eventList.remove(event);
			fillArrayEvents();
		}
    }
    
    public void stop()
	{
		isStop = true;
	}
	
	public void run() 
	{
		do
		{
			try
			{
				playNextEvent();
			}
			catch(Exception ex)
			{
				System.out.print("\n\n!!!! SysMessage 91082 "+ex.getMessage()+"\n\n");
			}
			// When empty, waits up to 10 s on this object's monitor, so a notify on this object
			// can wake it early; otherwise pauses 2 s between events.
			if (eventList.size()==0)
			{
				try 
				{
					// wait() requires holding this object's monitor
					synchronized (this)
					{
						this.wait(10000);
					}
				} 
				catch (InterruptedException ex) 
				{
					System.out.print("\n\n!!!! SysMessage 91083 "+ex.getMessage()+"\n\n");
					ex.printStackTrace();
				}
			}
			else
			{
				try 
				{
					Thread.sleep(2000);
				} 
				catch (Exception ex) 
				{
					System.out.print("\n\n!!!! SysMessage 91084 "+ex.getMessage()+"\n\n");
				}
			}
		}
		while(!isStop); 
	}
}
