// Script template of the example for BuildJs; its markers are replaced by the action's path,
// the namespace (also with a capital) and the id of the form's first input.
var Module = {
	url : "modulePath/list.action",
	namespace : "module",
	focus : function() {
		document.getElementById("formID_firstInputElement").focus();
	}
};
