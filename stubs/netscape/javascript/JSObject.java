/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java plug-in (LiveConnect), which left
 * the JDK with the plug-in. It is the page's window as the AppletHost stand-in runs it in Rhino:
 * call() calls a function of the page, eval() runs page script.
 */
package netscape.javascript;

import java.applet.Applet;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class JSObject {
	private static JSObject window;

	private final Scriptable scope;

	/** The host makes the page's window from its script scope. */
	public JSObject(Scriptable scope) {
		this.scope = scope;
		window = this;
	}

	public static JSObject getWindow(Applet applet) {
		return window;
	}

	/** Calls the page's function of that name with the arguments; null if there is no such function. */
	public synchronized Object call(String name, Object[] args) {
		Context cx = Context.enter();
		try {
			Object function = ScriptableObject.getProperty(scope, name);
			if (!(function instanceof Function))
				return null;
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], scope);
			return toJava(((Function) function).call(cx, scope, scope, jsArgs));
		} finally {
			Context.exit();
		}
	}

	/** Runs the script in the page and returns its value. */
	public synchronized Object eval(String script) {
		Context cx = Context.enter();
		try {
			return toJava(cx.evaluateString(scope, script, "eval", 1, null));
		} finally {
			Context.exit();
		}
	}

	private static Object toJava(Object value) {
		if (value instanceof Wrapper)
			return ((Wrapper) value).unwrap();
		if (value == null || value instanceof Undefined)
			return null;
		if (value instanceof CharSequence)
			return value.toString();
		return value;
	}
}
