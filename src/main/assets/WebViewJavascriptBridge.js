// The page side of the app's JS bridge (utils/jsBridge/BridgeWebView): injected by the app into each page it
// shows. The page calls native handlers with WebViewJavascriptBridge.callHandler(name, data, callback) and
// registers handlers the app can call with WebViewJavascriptBridge.registerHandler(name, handler). Messages go to
// the app through the "UpWardBridge" interface as JSON text; the app answers through _handleMessageFromNative.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var defaultHandler = null;

    function sendToNative(message) {
        if (window.UpWardBridge && window.UpWardBridge.send) {
            window.UpWardBridge.send(JSON.stringify(message));
        }
    }

    function callHandler(handlerName, data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: data === undefined ? null : data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendToNative(message);
    }

    // Kept for pages written for the older bridge: send(data, callback) goes to the default handler.
    function send(data, responseCallback) {
        callHandler('', data, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function init(handler) {
        if (defaultHandler) {
            throw new Error('WebViewJavascriptBridge.init called twice');
        }
        defaultHandler = handler;
    }

    function _handleMessageFromNative(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = null;
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            responseCallback = function (responseData) {
                sendToNative({responseId: callbackResponseId, responseData: responseData});
            };
        }
        var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
        if (!handler) {
            handler = defaultHandler;
        }
        if (handler) {
            try {
                handler(message.data, responseCallback || function () {});
            } catch (e) {
                if (window.console) {
                    console.log('WebViewJavascriptBridge: handler threw', e);
                }
            }
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
