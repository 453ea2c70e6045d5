/*
 * Static holder for one shared NettyClientBootstrap. getBootstrap creates it lazily with
 * double-checked locking, and start, close and isOpen delegate to it. create replaces it with a
 * fresh instance that starts with no channel.
 */
package com.altato.pocketassisteddoc.webSocketservice;

/**
 * 推送客户端
 */
public class PushClient {
    /**
     * volatile so the unlocked first null check never sees a partly constructed object.
     */
    private static volatile NettyClientBootstrap bootstrap;

    public static NettyClientBootstrap getBootstrap() {
        if (bootstrap == null) {
            synchronized (PushClient.class) {
                if (bootstrap == null) {
                    bootstrap = new NettyClientBootstrap();
                }
            }
        }
        return bootstrap;
    }

    public static void setBootstrap(NettyClientBootstrap bootstrap) {
        PushClient.bootstrap = bootstrap;
    }

    public static void create() {
        NettyClientBootstrap bootstrap = new NettyClientBootstrap();
        setBootstrap(bootstrap);
    }

    public static void start() {
        NettyClientBootstrap bootstrap = getBootstrap();
        bootstrap.startNetty();
        // Stores the same instance back; it only matters if another thread swapped in a different
        // one meanwhile.
        setBootstrap(bootstrap);
    }

    public static void close() {
        NettyClientBootstrap bootstrap = getBootstrap();
        bootstrap.closeChannel();
        setBootstrap(bootstrap);
    }

    public static boolean isOpen(){
        NettyClientBootstrap bootstrap = getBootstrap();
        return bootstrap.isOpen();
    }
}
