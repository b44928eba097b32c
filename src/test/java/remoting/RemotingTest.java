/*
 * Tests the remoting layer in one process. GreeterProxy writes one string into a request parcel
 * from RemoteProxy and passes it straight to GreeterStub, which is itself the IBinder. The stub
 * records what it accepts in received, and the tests check that list and the exceptions carried
 * back in the reply. The last test runs DefaultExecutorFactory's executors and checks, by thread
 * name, which executor ran each task.
 */
package remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemotingTest {
    /**
     * Both sides are built with this token. A proxy built with another token is refused with
     * SecurityException, as stubRejectsAnotherInterfaceToken shows.
     */
    private static final String DESCRIPTOR = "remoting.Greeter";
    /**
     * User transaction codes must lie from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION; lower
     * and higher codes belong to the system.
     */
    private static final int GREET = IBinder.FIRST_CALL_TRANSACTION;
    private static final int NOTIFY = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int REFUSE = IBinder.FIRST_CALL_TRANSACTION + 2;

    /** Records each request as "code:argument"; REFUSE is answered with an exception. */
    static final class GreeterStub extends RemoteStub {
        final List<String> received = new ArrayList<>();

        GreeterStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
            // The argument is read before the code is checked, so the refusal can name it:
            // call(REFUSE, "you") gives "refused you".
            String argument = data.readString();
            if (code == REFUSE) {
                // IllegalStateException is one of the types a Parcel can carry. REFUSE is not
                // added to received.
                reply.writeException(new IllegalStateException("refused " + argument));
                return true;
            }
            received.add(code + ":" + argument);
            // A call that comes without a reply parcel is still recorded; only then is nothing
            // written back.
            if (reply != null) reply.writeNoException();
            return true;
        }
    }

    /**
     * call goes through transactVoid, whose reply the first test shows carrying the stub's
     * exception back to the caller. send goes through transactOneway.
     */
    static final class GreeterProxy extends RemoteProxy {
        GreeterProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void call(int code, String argument) throws RemoteException {
            // The parcel comes from obtainRequestParcel before the argument is written, so the
            // header that carries the descriptor precedes the string the stub reads.
            Parcel request = obtainRequestParcel();
            request.writeString(argument);
            transactVoid(code, request);
        }

        void send(int code, String argument) throws RemoteException {
            Parcel request = obtainRequestParcel();
            request.writeString(argument);
            transactOneway(code, request);
        }
    }

    @Test
    public void proxyCallsReachTheStubAndItsExceptionsComeBack() throws Exception {
        GreeterStub stub = new GreeterStub();
        GreeterProxy proxy = new GreeterProxy(stub, DESCRIPTOR);
        proxy.call(GREET, "hello");
        proxy.send(NOTIFY, "later");
        // FIRST_CALL_TRANSACTION is 1, so the expected entries are "1:hello" and "2:later". List
        // equality is ordered, so the order of arrival is checked as well.
        assertEquals(List.of(GREET + ":hello", NOTIFY + ":later"), stub.received);

        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> proxy.call(REFUSE, "you"));
        assertEquals("refused you", refused.getMessage());
    }

    @Test
    public void stubRejectsAnotherInterfaceToken() {
        GreeterStub stub = new GreeterStub();
        // The proxy uses another descriptor, so the stub must throw before handleTransact runs;
        // the empty received list proves that it did.
        GreeterProxy stranger = new GreeterProxy(stub, "remoting.Stranger");
        assertThrows(SecurityException.class, () -> stranger.call(GREET, "hello"));
        assertTrue(stub.received.isEmpty());
    }

    @Test
    public void defaultExecutorsRunTheirTasks() throws Exception {
        ExecutorFactory factory = new DefaultExecutorFactory(new ExecutorConfig());
        List<String> threads = new ArrayList<>();
        // Every pool thread is named "pool", so the test can tell which executor ran a task
        // without knowing how many threads the pool starts.
        ExecutorService pool = factory.newExecutorService(2, task -> new Thread(task, "pool"), 4);
        ExecutorService single = factory.newSingleThreadExecutor(task -> new Thread(task, "single"), 0);
        for (ExecutorService executor : List.of(pool, single)) {
            for (int i = 0; i < 3; i++) {
                executor.execute(() -> {
                    // Pool threads can add at the same time, and ArrayList is not thread-safe, so
                    // each add takes the lock.
                    synchronized (threads) {
                        threads.add(Thread.currentThread().getName());
                    }
                });
            }
            // shutdown lets queued tasks finish. awaitTermination returns false if they take
            // longer than 5 s, and that fails the test.
            executor.shutdown();
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        }
        // The order is fixed because the pool is drained before the single executor gets any
        // tasks. The three "pool" entries are equal, so their order among themselves does not
        // matter.
        assertEquals(List.of("pool", "pool", "pool", "single", "single", "single"), threads);
    }
}
