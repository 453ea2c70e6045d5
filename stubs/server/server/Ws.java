package server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The notification socket at /we/client/app?token=…: a bad token gets 401; a connected user gets a text frame "sync"
 * whenever something is queued for them; pings are answered; other frames are ignored.
 */
class Ws {
    static final String PATH = "/we/client/app";

    final int port;
    private final Server srv;
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("server-ws", true));
    private final Channel channel;
    private final Map<String, Set<Channel>> byUid = new ConcurrentHashMap<>();

    Ws(Server srv, int port) {
        this.srv = srv;
        channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536), new Handler());
                    }
                })
                .bind(new InetSocketAddress("127.0.0.1", port)).syncUninterruptibly().channel();
        this.port = ((InetSocketAddress) channel.localAddress()).getPort();
    }

    void notify(String uid) {
        for (Channel c : byUid.getOrDefault(uid, Set.of())) {
            c.writeAndFlush(new TextWebSocketFrame("sync"));
        }
    }

    boolean online(String uid) {
        return !byUid.getOrDefault(uid, Set.of()).isEmpty();
    }

    void stop() {
        channel.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private class Handler extends SimpleChannelInboundHandler<Object> {
        private WebSocketServerHandshaker handshaker;
        private String uid;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof FullHttpRequest) {
                FullHttpRequest req = (FullHttpRequest) msg;
                QueryStringDecoder q = new QueryStringDecoder(req.uri());
                if (!q.path().equals(PATH)) {
                    refuse(ctx, HttpResponseStatus.NOT_FOUND);
                    return;
                }
                String u = srv.uidOf(Server.first(q.parameters().get("token")));
                if (u == null) {
                    refuse(ctx, HttpResponseStatus.UNAUTHORIZED);
                    return;
                }
                handshaker = new WebSocketServerHandshakerFactory("ws://" + req.headers().get(HttpHeaderNames.HOST)
                        + PATH, null, true).newHandshaker(req);
                if (handshaker == null) {
                    WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
                    return;
                }
                final Channel ch = ctx.channel();
                handshaker.handshake(ch, req).addListener(f -> {
                    if (f.isSuccess()) {
                        uid = u;
                        byUid.computeIfAbsent(u, k -> ConcurrentHashMap.newKeySet()).add(ch);
                    }
                });
            } else if (msg instanceof CloseWebSocketFrame) {
                handshaker.close(ctx.channel(), ((CloseWebSocketFrame) msg).retain());
            } else if (msg instanceof PingWebSocketFrame) {
                ctx.writeAndFlush(new PongWebSocketFrame(((PingWebSocketFrame) msg).content().retain()));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (uid != null) {
                byUid.getOrDefault(uid, ConcurrentHashMap.newKeySet()).remove(ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }

        private void refuse(ChannelHandlerContext ctx, HttpResponseStatus status) {
            DefaultFullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status);
            res.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, 0);
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
