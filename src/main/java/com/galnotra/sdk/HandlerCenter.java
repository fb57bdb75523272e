/*
 * Maps an integer id to a request handler, building it the first time that id is asked for and
 * reusing it afterwards. onDestroy empties the cache, so the next request for an id builds a new
 * instance.
 */
package com.galnotra.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK process's request handlers, one per id, created on first use. */
public class HandlerCenter {
    private final Map<Integer, BaseHandler> handlers = new ConcurrentHashMap<>();

    public void onCreate() {
    }

    public void onDestroy() {
        // The handlers are only dropped: no method is called on them, so any state they hold is
        // lost with them.
        handlers.clear();
    }

    /**
     * Synchronized so the lookup and the put for one id happen together and each id keeps a single
     * instance. An id with no case returns null on every call and is never stored.
     */
    public synchronized BaseHandler getHandler(int id) {
        BaseHandler handler = handlers.get(id);
        if (handler == null) {
            handler = createHandler(id);
            if (handler != null) {
                handlers.put(id, handler);
            }
        }
        return handler;
    }

    /**
     * Ids are matched exactly. Some cases use constants declared on the handler classes and the
     * rest are literal numbers. Any id that is not listed falls to default and yields null.
     */
    private static BaseHandler createHandler(int id) {
        switch (id) {
            case LoginHandler.HANDLER_ID:
                return new LoginHandler();
            case 10:
                return new EnvInfoHandler();
            case 11:
                return new CloudApiRequester();
            case 14:
                return new DLAccountHandler();
            case 23:
                return new ScoreRequester();
            case 24:
                return new ThirdUserInfoRequester();
            case 25:
                return new IPv6Handler();
            case AccountBindHandler.HANDLER_ID:
                return new AccountBindHandler();
            case VerificationHandler.HANDLER_ID:
                return new VerificationHandler();
            case IdentityVerifier.HANDLER_ID:
                return new IdentityVerifier();
            case 301:
                return new AlipayAccountRequest();
            case 321:
                return new PayRequestHandler();
            case 333:
                return new CommandRequestManager();
            case 608:
                return new PayOrderStatusHandler();
            case SteamLoginModule.HANDLER_ID:
                return new SteamLoginModule();
            case RegisterHandler.HANDLER_ID:
                return new RegisterHandler();
            case AccountTokenRequest.HANDLER_ID:
                return new AccountTokenRequest();
            default:
                return null;
        }
    }
}
