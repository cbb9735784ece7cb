package com.bravoro.settlement;

import com.bravoro.service.DataLoader;

class SetTimer extends Thread
{
	/**
	 * Runs the auto top-up scheduling once; the thread ends when that call returns.
	 */
	public void run()
	{
	DataLoader.setAutoTopUpSchedule();
	} /* end of run method */
} /* end of SetTimer class */
