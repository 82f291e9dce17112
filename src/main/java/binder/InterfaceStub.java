/*
 * A Binder that is its own IInterface. The constructor registers it under the given descriptor,
 * and asBinder hands back the same object, so callers in the same process receive it directly.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A local binder that answers for the interface it is given.
 */
public class InterfaceStub
		extends Binder
	implements IInterface
{

	public InterfaceStub(String descriptor)
	{
		// queryLocalInterface(descriptor) in this process then returns this object.
		attachInterface(this, descriptor);
	}

	public IBinder asBinder()
	{
		return this;
	}

}
