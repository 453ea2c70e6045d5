/*
 * Netty inbound handler for the push WebSocket client. handlerAdded creates the handshake promise
 * and channelActive sends the upgrade request. The first inbound message then finishes the
 * handshake and completes or fails that promise, which callers watch through handshakeFuture().
 * After that, frames are dispatched by type, writer-idle events send pings, and channelInactive
 * decides whether the service restarts.
 */
package com.altato.pocketassisteddoc.webSocketservice;

import android.text.TextUtils;
import android.util.Log;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.ui.service.SyncMsgAndCmd;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 帧格式：连接地址 ws://…/we/client/app?token=<登录token>；服务器有新消息或命令时发一个内容恰为 "sync" 的文本帧，
 * 客户端收到后调用 SyncMsgAndCmd.sync 去拉取（update/confirm）；客户端只在写空闲10秒时发 Ping 帧保活，
 * 其他帧忽略；连接断开后，若仍保存着token，就重新启动 SyncService 由 PushClient 重连。
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
    private static final String TAG = WebSocketClientHandler.class.getSimpleName();

    private final WebSocketClientHandshaker handshaker;
    /**
     * This is created in handlerAdded, so it exists before channelActive and every later callback;
     * handshakeFuture() returns null before the handler is added.
     */
    private ChannelPromise handshakeFuture;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        handshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // Only sends the HTTP upgrade request; the server's reply arrives in channelRead0.
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Log.e(TAG, "长链接断开");
        // 只在握手成功过的连接断开时重连；握手失败由 NettyClientBootstrap 自己重试
        if (handshakeFuture.isSuccess()) {
            // Same preference key that WXEntryActivity uses when it stores the token.
            String token = SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
            if (!TextUtils.isEmpty(token)) {
                SyncService.startSyncService(MyApp.getContext());
            }
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        Channel ch = ctx.channel();
        // Before the handshake completes, the only message expected is the HTTP upgrade response.
        // Any other type fails the cast, and the caught exception fails the promise.
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                handshakeFuture.setSuccess();
            } catch (Exception e) {
                handshakeFuture.setFailure(e);
            }
            return;
        }
        // HTTP responses arriving after the handshake are dropped.
        if (msg instanceof FullHttpResponse) {
            return;
        }
        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            // The match is exact and case-sensitive; any other text is ignored.
            if ("sync".equals(((TextWebSocketFrame) frame).text())) {
                SyncMsgAndCmd.sync(MyApp.getContext(), true);
            }
        } else if (frame instanceof PingWebSocketFrame) {
            // retain() is needed because SimpleChannelInboundHandler releases the incoming frame
            // after channelRead0 returns, while the pong reuses the same content buffer.
            ch.writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
        } else if (frame instanceof CloseWebSocketFrame) {
            // Closing the channel leads to channelInactive, which may restart SyncService.
            ch.close();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // WRITER_IDLE events come from an IdleStateHandler in the pipeline. Every other event is
        // passed on unchanged.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
            ctx.writeAndFlush(new PingWebSocketFrame());
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // The guard avoids completing the promise twice, since setFailure throws on a promise that
        // is already done.
        if (!handshakeFuture.isDone()) {
            handshakeFuture.setFailure(cause);
        }
        // The close also goes through channelInactive.
        ctx.close();
    }
}
