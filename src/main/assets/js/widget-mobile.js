/*
 * Stand-in for the vendor's mobile help widget script (it can't be had here). It offers the calls
 * that FDWidgetInterfaceImpl makes on window.fdWidget (open, openKb, openArticle, close, back,
 * reInit, track, onUserStateEvent, getToken, ticket, ticket.setProperties, user.get/update/clear)
 * and sends the events that WidgetToNativeBridge expects: widget:scriptLoaded, widget:loaded,
 * widget:opened, widget:closed, user:created, user:cleared, user:statechange, frame:statechange
 * and message:sent. The visitor, the ticket properties and the messages stay in this page.
 */
(function () {
    var bridge = window.WidgetGlobalInterface;
    var config = JSON.parse(bridge.getConfig() || "{}");
    var listeners = {};
    var fired = {};
    var ticketProperties = {};
    var events = [];
    var user = JSON.parse(localStorage.getItem("fd-user") || "null");

    function emit(name, payload) {
        fired[name] = payload;
        (listeners[name] || []).forEach(function (listener) { listener(payload); });
    }

    function show(view, text) {
        document.getElementById("fd-widget").className = "";
        document.getElementById("fd-view").textContent = text;
        document.getElementById("fd-title").textContent = view;
        emit("widget:opened", { view: view });
    }

    function saveUser(value) {
        user = value;
        localStorage.setItem("fd-user", JSON.stringify(user));
    }

    function ensureUser() {
        if (!user) {
            saveUser({ alias: "visitor-" + Date.now().toString(16), meta: {} });
            emit("user:created", user);
        }
        return user;
    }

    window.fdWidget = {
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
            // The widget is already loaded when the native side starts listening.
            if (name === "widget:loaded" && fired[name]) listener(fired[name]);
        },
        open: function (payload) {
            if (payload && payload.home) show("Support", "How can we help you?");
            else show("Support", "Topic: " + ((payload && (payload.name || payload.id)) || ""));
        },
        openKb: function () { show("Knowledge base", "Articles of widget " + (config.widgetId || "")); },
        openArticle: function (ref) { show("Knowledge base", "Article " + ref); },
        close: function () {
            document.getElementById("fd-widget").className = "hidden";
            emit("widget:closed", {});
        },
        back: function () { window.fdWidget.close(); },
        reInit: function (newConfig) {
            config = newConfig || {};
            emit("frame:statechange", { data: config.jwtAuthToken ? "authenticated" : "loaded" });
        },
        track: function (name, payload) {
            events.push({ name: name, payload: payload });
        },
        onUserStateEvent: function (state) { emit("user:statechange", { data: state }); },
        getToken: function () {
            var token = localStorage.getItem("fd-token");
            if (!token) {
                token = "wt-" + Math.random().toString(16).slice(2);
                localStorage.setItem("fd-token", token);
            }
            return Promise.resolve({ data: { token: token } });
        },
        ticket: function (command, payload) {
            if (payload) Object.keys(payload).forEach(function (key) { ticketProperties[key] = payload[key]; });
            show("Support", "Ticket " + command);
        },
        user: {
            get: function () { return Promise.resolve({ data: ensureUser() }); },
            update: function (props) {
                var current = ensureUser();
                Object.keys(props || {}).forEach(function (key) { current[key] = props[key]; });
                saveUser(current);
                return Promise.resolve({ data: current });
            },
            clear: function () {
                saveUser(null);
                localStorage.removeItem("fd-token");
                emit("user:cleared", {});
                return Promise.resolve({ data: "cleared" });
            }
        }
    };
    window.fdWidget.ticket.setProperties = function (props) {
        Object.keys(props || {}).forEach(function (key) { ticketProperties[key] = props[key]; });
    };

    document.getElementById("fd-send").onclick = function () {
        var input = document.getElementById("fd-message");
        if (!input.value) return;
        var message = { text: input.value, from: ensureUser().alias, ticket: ticketProperties };
        var line = document.createElement("div");
        line.textContent = input.value;
        document.getElementById("fd-messages").appendChild(line);
        input.value = "";
        emit("message:sent", { data: message });
    };
    document.getElementById("fd-kb").onclick = function () { window.fdWidget.openKb(); };
    document.getElementById("fd-close").onclick = function () { window.fdWidget.close(); };

    bridge.onWidgetEvent("widget:scriptLoaded", "{}");
    emit("widget:loaded", { widgetId: config.widgetId || "" });
    emit("frame:statechange", { data: "loaded" });
    if (config.jwtAuthToken) emit("user:statechange", { data: "authenticated" });
})();
