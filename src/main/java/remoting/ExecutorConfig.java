package remoting;

/** Settings handed to an {@link ExecutorFactory} when it is created. */
public final class ExecutorConfig {}
