/*
 * Checks the three cases of ObjectWrapperStub.asInterface. A stub from this process comes back as
 * itself, null gives null, and any other Binder is wrapped in an ObjectWrapperProxy that keeps
 * that binder.
 */
package app.dynamic.wrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest
{

	@Test
	public void asInterfaceReturnsStubOfThisProcess()
	{
		ObjectWrapper.ObjectWrapperStub stub = new ObjectWrapper.ObjectWrapperStub() {};
		assertSame(stub, ObjectWrapper.ObjectWrapperStub.asInterface(stub.asBinder()));
	}

	@Test
	public void asInterfaceOfNullIsNull()
	{
		assertNull(ObjectWrapper.ObjectWrapperStub.asInterface(null));
	}

	@Test
	public void asInterfaceWrapsOtherBinderInProxy()
	{
		// A plain Binder is not an ObjectWrapperStub, so asInterface cannot hand back a local
		// object.
		Binder remote = new Binder();
		ObjectWrapper wrapper = ObjectWrapper.ObjectWrapperStub.asInterface(remote);
		assertTrue(wrapper instanceof ObjectWrapperProxy);
		assertSame(remote, wrapper.asBinder());
	}

}
