/*
 * Keeps one WebSocket connection to a push server, authenticated by the stored login token
 * appended to the URL. startNetty reads the token and returns early if the channel is already
 * open; otherwise isStart builds a Netty pipeline with optional TLS, HTTP codec, aggregator, idle
 * detection and WebSocketClientHandler, connects, and blocks until the handshake finishes. On
 * success it syncs messages and commands through SyncMsgAndCmd; with no token it retries after 3
 * s, and on a failed connection after 5 s, both through a Handler. The channel field ch is shared
 * with closeChannel and isOpen.
 */
package com.altato.pocketassisteddoc.webSocketservice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;

import javax.net.ssl.SSLException;

/**
 * push客戶端
 */
public class NettyClientBootstrap {
    private static final String TAG = NettyClientBootstrap.class.getSimpleName();
    /**
     * Reread on every startNetty call, so a token saved after a new login is used on the next
     * attempt.
     */
    private String token = null;

    /**
     * Replaced by every successful connect, and read by closeChannel and isOpen.
     */
    public Channel ch = null;

    /**
     * 连接websocket服务器
     *
     */
    public void startNetty() {
        token = SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        // The early return keeps repeated calls from opening a second connection while one is
        // open.
        if (null != ch && ch.isOpen()) {
            Log.e(TAG, "已经连接");
            return;
        }
        Log.e(TAG, "长链接开始");
        try {
            if(!TextUtils.isEmpty(token) && token != null) {
                Log.e(TAG, "token=***");
                if (isStart()) {
                    // 同步数据
                    Log.e(TAG,"长链接成功");
                    SyncMsgAndCmd.sync(MyApp.getContext(), true);
                } else {
                    Log.e(TAG,"长链接失败");
                    // new Handler() binds to the calling thread's Looper and throws if that thread
                    // has none.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            startNetty();
                        }
                    }, 5000);
                }
            }else{
                // No token yet: check again every 3 s until one is stored.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        startNetty();
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeChannel() {
        if (null != ch) {
            // Blocks until the close completes; the close listener set in isStart then shuts down
            // that connection's event loop group.
            ch.close().syncUninterruptibly();
        }
    }

    public boolean isOpen(){
        if (null != ch) {
            Log.e(TAG,""+ch.isOpen());
            return ch.isOpen();
        }
        return false;
    }
    /**
     * 初始化函数(开启 websocket)
     *
     */
    private boolean isStart() throws SSLException {
        boolean isConnect = false;
        // 进行初试化netty相关
        final EventLoopGroup group = new NioEventLoopGroup();
        try {
            // The "url" system property overrides the base address, and the token is appended as
            // the query value.
            final String URL = System.getProperty("url", "ws://203.0.113.10:19002/we/client/app?token=") + token;
            final URI uri = new URI(URL);
            String scheme = uri.getScheme() == null ? "ws" : uri.getScheme();
            final String hostName = uri.getHost() == null ? "127.0.0.1" : uri.getHost();
            int port;
            // Without an explicit port, ws maps to 80 and wss to 443; any other scheme gets -1 and
            // is rejected just below.
            if (uri.getPort() == -1) {
                if ("ws".equalsIgnoreCase(scheme)) {
                    port = 80;
                } else if ("wss".equalsIgnoreCase(scheme)) {
                    port = 443;
                } else {
                    port = -1;
                }
            } else {
                port = uri.getPort();
            }
            final int portNumber = port;
            if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
                System.err.println("Only WS(S) is supported.");
                // A false result makes startNetty schedule a retry in 5 s.
                return false;
            }
            final boolean ssl = "wss".equalsIgnoreCase(scheme);
            final SslContext context;
            if (ssl) {
                context = SslContextBuilder.forClient().build();
            } else {
                context = null;
            }
            // Handshaker arguments: protocol version 13, no subprotocol, extensions allowed, no
            // extra headers.
            final WebSocketClientHandler handler = new WebSocketClientHandler(
                    WebSocketClientHandshakerFactory.newHandshaker(
                            uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders()));


            // 进行连接
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioSocketChannel.class).option(ChannelOption.SO_KEEPALIVE, true).handler(new ChannelInitializer<SocketChannel>() {
                protected void initChannel(SocketChannel ch) {
                    ChannelPipeline p = ch.pipeline();
                    if (context != null) {
                        // The TLS handler goes first so every later handler sees plain bytes; host
                        // and port are passed to the SSL engine as peer hints.
                        p.addLast(context.newHandler(ch.alloc(), hostName, portNumber));
                    }
                    // The aggregator holds HTTP messages up to 8192 bytes; IdleStateHandler fires
                    // a reader-idle event after 20 s without reads and a writer-idle event after
                    // 10 s without writes, which reach the handler.
                    p.addLast(new HttpClientCodec(), new HttpObjectAggregator(8192),
                            new IdleStateHandler(20, 10, 0), handler);
                }
            });

            // Blocks until the TCP connect completes; a connect failure is rethrown here and
            // caught below.
            ch = b.connect(uri.getHost(), port).syncUninterruptibly().channel();
            // Tying shutdown to the close future ends this attempt's event loop threads together
            // with its connection.
            ch.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    group.shutdownGracefully();
                }
            });

            // 进行握手
            ChannelFuture f = handler.handshakeFuture().syncUninterruptibly();
            if (f.isSuccess()) {
                isConnect = true;
                ch = f.channel();
                System.out.println("connect server  成功---------");
                Log.e(TAG, "connect server  成功---------");
            } else {

                Log.e(TAG, "connect server  失败---------");
                // Retries at once through a nested startNetty; this call still returns false
                // afterwards, so the outer startNetty also schedules its 5 s retry.
                startNetty();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "无法连接----------------");
            group.shutdownGracefully();
        }
        return isConnect;
    }

}
