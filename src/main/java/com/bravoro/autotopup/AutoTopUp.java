/*
 * Thread whose run only calls DataLoader.setAutoTopUpSchedule, so the scheduling happens off the
 * thread that starts it.
 */
package com.bravoro.autotopup;

import com.bravoro.service.DataLoader;

class AutoTopUp extends Thread
{
    public void run()
    {
    	DataLoader.setAutoTopUpSchedule();
    }
}
