package com.game;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server) in its own process once per test JVM. Robolectric
 * gives each sandbox its own class loader, so the guard is a system property, not a static.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void ensureStarted() throws Exception {
        if (System.getProperty("stub.server.process") != null) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/server/StubServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("stub.server.process", String.valueOf(server.pid()));
        for (int i = 0; i < 300 && !listening(443); i++) {
            Thread.sleep(100);
        }
        if (!listening(443)) {
            throw new IllegalStateException("stand-in server did not start, see target/stub-server.log");
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
