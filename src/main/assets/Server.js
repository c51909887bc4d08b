// Init script of the rule runtime (JSEngineService): the runtime evaluates it first, in the scope
// that every later script runs in. It gives the rule engine's scripts "console" and the script
// half of "JSInterface": the runtime adds the Java rule/JSInterface under the same name (RuleEngine
// hands it in), so its methods answer here too. The API SDK of ApiManager.getApiSdk() calls
// apiCall, apiCallCB, listen and cancelListen; a rule hands its bind info and listener id to
// addRuleIdMap; the Java side calls back callback (CBCaller), callbackListen
// (JSInterface.loadListener) and clearObject (clearJsRuntime, removeRuleIdMap).
var console = {
    log: function () {
        Packages.android.util.Log.d("JSRuntime", Array.prototype.join.call(arguments, " "));
    }
};

var JSInterface = (function () {
    var lastId = 0;
    var callbacks = {}; // callback id -> function, of apiCallCB
    var listeners = {}; // listener id -> {event, callback, ruleId}, of listen and addRuleIdMap

    function nextId() {
        lastId += 1;
        return String(lastId);
    }

    return {
        // module.method(args...): the Java module method's result as text
        apiCall: function () {
            return JSInterface.dynamicApiCall(this.key, JSON.stringify(Array.prototype.slice.call(arguments)));
        },
        // module.method(args..., callback): the callback gets what the method hands its CBCaller
        apiCallCB: function () {
            var args = Array.prototype.slice.call(arguments);
            var id = nextId();
            callbacks[id] = args.pop();
            return JSInterface.dynamicApiCallCB(this.key, JSON.stringify(args), id);
        },
        callback: function (id, isMulti) {
            var fn = callbacks[id];
            if (!isMulti) {
                delete callbacks[id];
            }
            if (typeof fn === "function") {
                fn.apply(null, Array.prototype.slice.call(arguments, 2));
            }
        },
        // module.listen(event, param, callback): the callback gets the event each time it comes
        listen: function (module, event, param, callback) {
            var id = nextId();
            listeners[id] = {event: event, callback: callback};
            JSInterface.dynamicListen(module, event,
                    typeof param === "string" ? param : JSON.stringify(param), id);
            return id;
        },
        cancelListen: function (id) {
            delete listeners[id];
            JSInterface.dynamicCancelListen(String(id));
        },
        callbackListen: function (event) {
            for (var id in listeners) {
                if (listeners[id].event === event) {
                    listeners[id].callback(event, id);
                }
            }
        },
        // the rule of the bind info owns the listener; the Java side keeps the pair for removeRuleIdMap
        addRuleIdMap: function (bindInfo, id) {
            if (listeners[id]) {
                listeners[id].ruleId = JSON.parse(bindInfo).rule_id;
            }
            Object.getPrototypeOf(JSInterface).addRuleIdMap(bindInfo, String(id));
        },
        clearObject: function (ruleId, event) {
            for (var id in listeners) {
                if (listeners[id].event === event && listeners[id].ruleId === ruleId) {
                    delete listeners[id];
                }
            }
        }
    };
})();
