/*
 * Keeps the binder it is built with and hands back that same object from asBinder; nothing else
 * reads or changes it.
 */
package app.dynamic.wrapper;

import android.os.IBinder;

/**
 * An ObjectWrapper over a binder of another process.
 */
public class ObjectWrapperProxy
	implements ObjectWrapper
{

	private final IBinder remote;

	public ObjectWrapperProxy(IBinder ibinder)
	{
		remote = ibinder;
	}

	public IBinder asBinder()
	{
		return remote;
	}

}
