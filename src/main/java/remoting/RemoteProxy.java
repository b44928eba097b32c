package remoting;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for implementing the client side of a binder transaction.
 */
public class RemoteProxy implements IInterface {
  /**
   * Sent as the interface token of every request. It must equal the descriptor the stub was built
   * with, or the stub's enforceInterface rejects the call.
   */
  private final String descriptor;
  private final IBinder binder;

  /**
   * Constructs a new {@link RemoteProxy} instance for the specified {@link
   * IBinder} with the specified interface descriptor (fully qualified class
   * name).
   */
  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  /**
   * Executes the transaction {@code code} and waits for the reply, rethrowing
   * an exception reported by the remote side. Both parcels are recycled
   * afterwards.
   *
   * @param code the Binder transaction identifier
   * @param arguments arguments the caller wishes to send as call arguments
   */
  protected final void transactVoid(int code, Parcel arguments) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, arguments, reply, 0);
      reply.readException();
    } finally {
      // The caller must not touch arguments after this call. It goes back to the pool even when
      // transact throws.
      arguments.recycle();
      reply.recycle();
    }
  }

  /**
   * Creates and returns a new request {@link Parcel} with interface
   * descriptor set. Once populated, the parcel can then be send to the remote
   * side with {@link #transactVoid} or {@link #transactOneway}.
   */
  protected final Parcel obtainRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  /**
   * Sends a oneway call over the wire to the remote side without waiting for
   * a reply.
   *
   * @param code the Binder transaction identifier
   * @param arguments arguments the caller wishes to send as call arguments
   */
  protected final void transactOneway(int code, Parcel arguments) throws RemoteException {
    try {
      // No reply parcel is passed because a oneway call returns as soon as the data is queued.
      binder.transact(code, arguments, null, IBinder.FLAG_ONEWAY);
    } finally {
      arguments.recycle();
    }
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }
}
