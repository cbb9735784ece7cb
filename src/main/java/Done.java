/**
 * Tracks how many worker threads are active under this object's lock, so callers can block until a
 * first worker begins or until all have ended; each begin or end wakes every waiter.
 */
public class Done
{
	private int _activeThreads = 0;
	private boolean _started = false;
    
	public synchronized void waitDone()
	{
		// An interrupt returns from the wait early, even while workers are still active.
		try
		{
			// Returns at once if no worker has begun yet, since the count starts at zero.
			while (_activeThreads > 0)
				wait();
		}
		catch (InterruptedException e)
		{
			// Ignore
		}
	}

	public synchronized void waitBegin()
	{
		try
		{
			while (!_started)
				wait();
		}
		catch (InterruptedException e)
		{
			// Ignore
		}
	}

	public synchronized void workerBegin()
	{
		_activeThreads++;
		_started = true;
		notifyAll();
	}

	public synchronized void workerEnd()
	{
		_activeThreads--;
		notifyAll();
	}

	public synchronized void reset()
	{
		_activeThreads = 0;
		_started = false;
	}
}
