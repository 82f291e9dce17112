/*
 * Binder interface whose abstract stub registers under a fixed descriptor; asInterface maps any
 * IBinder to an ObjectWrapper, returning null for a null binder.
 */
package app.dynamic.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import binder.InterfaceStub;

public interface ObjectWrapper
	extends IInterface
{

	public static abstract class ObjectWrapperStub
			extends InterfaceStub
		implements ObjectWrapper
	{

		public ObjectWrapperStub()
		{
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		@RecentlyNonNull
		public static ObjectWrapper asInterface(@RecentlyNonNull IBinder ibinder)
		{
			if(ibinder == null)
			{
				return null;
			}
			// The in-process stub is returned directly when one is registered under the same
			// descriptor; any other binder is wrapped in an ObjectWrapperProxy.
			android.os.IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			if(iinterface instanceof ObjectWrapper)
			{
				return (ObjectWrapper)iinterface;
			} else
			{
				return new ObjectWrapperProxy(ibinder);
			}
		}
	}

}
