// Init script of the rule runtime (JSEngineService): the rule SDK files in ruleSDK/ are loaded by
// the runtime; this script adds nothing of its own.
