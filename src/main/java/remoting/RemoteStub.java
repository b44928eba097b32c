package remoting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for implementing the server side of a binder transaction.
 */
public class RemoteStub extends Binder implements IInterface {

  /**
   * Constructs a new {@link RemoteStub} instance with the specified interface
   * descriptor (fully qualified class name).
   */
  protected RemoteStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Handles the transaction by dispatching it to the specific {@link
   * #handleTransact(int, Parcel, Parcel, int)} method. Codes outside the user
   * transaction range are first offered to {@link Binder#onTransact(int,
   * Parcel, Parcel, int)}.
   */
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Codes the base Binder does not handle fall through to handleTransact without the interface
    // check.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      // Not a user transaction, let Binder handle it first.
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // Throws SecurityException when the request's token differs from this stub's descriptor, so
      // subclasses see only matching requests.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return handleTransact(code, data, reply, flags);
  }

  /**
   * Delegates transaction handling to a specific subclass implementation.
   *
   * @param code identifier for the Binder transaction
   * @param data a parcel with the request
   * @param reply a parcel with the response to be send back
   * @param flags a flag specifying the binder transaction is a oneway call
   */
  protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Subclasses must override this; the base version throws NullPointerException for every code.
    throw null;
  }
}
