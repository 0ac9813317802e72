/*
 * Runs a loopback-only TCP listener on a daemon thread and hands each accepted connection to a
 * worker pool that runs a VideoProxyHandler. bindServerSocket must succeed before the thread
 * starts, or run sees a null socket and exits at once. stopServer clears the flag and closes the
 * socket so a blocked accept wakes up, then stops the workers.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer.cache;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class VideoProxyServer extends Thread {

    private static final int backlog = 8;
    private static final int retryCount = 3;
    private volatile ServerSocket serverSocket;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final ExecutorService workers;

    VideoProxyServer() {
        super("VideoProxy-Server");
        setDaemon(true);
        workers = createWorkerPool();
    }

    private ExecutorService createWorkerPool() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "VideoProxy-Worker-" + counter.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        };
        // Two core threads, up to eight; SynchronousQueue holds no tasks, so when all eight are
        // busy CallerRunsPolicy runs the handler on the accept thread, pausing accept until it
        // returns.
        return new ThreadPoolExecutor(2, 8, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    boolean bindServerSocket() {
        try {
            // Port 0 lets the system pick any free port.
            serverSocket = new ServerSocket(0, backlog, InetAddress.getByName("127.0.0.1"));
            return true;
        } catch (Throwable ignored) {
        }

        // Fall back to a few random ports in the range 10000-64999.
        for (int i = 0; i < retryCount; i++) {
            // Math.random() returns a value in [0,1), so a draw of 0.5 gives port 37500.
            int port = 10000 + (int) (Math.random() * 55000);
            try {
                serverSocket = new ServerSocket(port, backlog, InetAddress.getByName("127.0.0.1"));
                return true;
            } catch (Throwable ignored) {
            }
        }

        return false;
    }

    @Override
    public void run() {
        running.set(true);
        while (!isInterrupted() && running.get() && serverSocket != null && !serverSocket.isClosed()) {
            try {
                // Once stopServer closes the socket, accept throws; the catch swallows it and the
                // loop condition then ends the loop.
                Socket clientSocket = serverSocket.accept();
                workers.execute(new VideoProxyHandler(clientSocket));
            } catch (Throwable ignored) {
            }
        }
        running.set(false);
    }

    void stopServer() {
        running.set(false);
        interrupt();
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                // Interrupting the thread does not unblock accept, so closing the socket is what
                // actually stops the loop.
                serverSocket.close();
            }
        } catch (Throwable ignored) {
        }
        try {
            workers.shutdownNow();
        } catch (Throwable ignored) {
        }
    }

    int getPort() {
        // Returns -1 until a bind has succeeded.
        return serverSocket != null ? serverSocket.getLocalPort() : -1;
    }

    boolean isRunning() {
        return running.get() && serverSocket != null && !serverSocket.isClosed();
    }
}
