package RalviNor;

import java.util.Iterator;
import java.util.Vector;

import netscape.javascript.JSObject;

public class FormFieldIterator
  implements Iterator
{
	public Vector fields;
	private int position = 0;

	/**
	 * Reads the data form fields of a formular into a Vector of FormField objects.
	 * 
	 * This method requires JavaScript, since it does access the document tree.
	 * 
	 * @param applet The Applet to read the formdata from
	 */
	public FormFieldIterator(startup applet)
	{
		super();
		fields = new Vector();
		try {
			JSObject js = applet.jsWindow;
			if (js == null)
				return;

			// Each level of the page object path is checked in turn, so a page without a
			// RalviNorForm simply yields no fields.
			if (js.eval("window") == null)
				return;

			if (js.eval("window.document") == null)
				return;

			if (js.eval("window.document.RalviNorForm") == null)
				return;

			if (js.eval("window.document.RalviNorForm.elements") == null)
				return;

			if (js.eval("window.document.RalviNorForm.elements.length") == null)
				return;

			Object o = js.eval("window.document.RalviNorForm.elements.length");
			if (o == null)
				return;

			// JavaScript numbers arrive as doubles, so the string is parsed as a double and
			// truncated to int.
			int length = (int) Double.parseDouble(o.toString());

			for (int i = 0; i < length; i++) {
				FormField ff = new FormField();

				o = js.eval("window.document.RalviNorForm.elements[" + i + "].name");
				if (o != null)
					ff.name = o.toString();
				else
					ff.name = "";

				Object type = js.eval("window.document.RalviNorForm.elements[" + i + "].type");
				if (type != null)
					ff.type = type.toString();
				else
					ff.type = "";

				// Value and checked are read through document instead of window.document.
				o = js.eval("document.RalviNorForm.elements[" + i + "].value");
				if (o != null)
					ff.value = o.toString();
				else
					ff.value = "";

				o = js.eval("document.RalviNorForm.elements[" + i + "].checked");
				if (o != null)
					ff.checked = o.toString();
				else
					ff.checked = "false";

				// If this is a multiple select field, then construct a parameter string of the value
				if (ff.type.startsWith("select")) {
					o = js
							.eval("window.document.RalviNorForm.elements[" + i + "].options.length");
					if (o != null) {
						int optionCount = (int) Double.parseDouble(o.toString());
						for (int p = 0; p < optionCount; p++) {
							o = js.eval("window.document.RalviNorForm.elements[" + i + "].options["
									+ p + "].value");
							Object selected = js.eval("window.document.RalviNorForm.elements[" + i
									+ "].options[" + p + "].selected");
							if (o.toString().equalsIgnoreCase("")) {
								o = js.eval("window.document.RalviNorForm.elements[" + i
										+ "].options[" + p + "].text");
							}
							if (selected != null && selected.toString().equalsIgnoreCase("true")) {
								if (ff.value.equalsIgnoreCase(""))
									ff.value = o.toString();
								else if (!ff.value.equals(o.toString()))
									ff.value = ff.value + "&" + o.toString();
							}
						}
					}

				}
				// Always ommit empty names.
				if (ff.name.equalsIgnoreCase(""))
					continue;

				fields.addElement(ff);
			}
		} catch (Exception e) {
			if (Config.isDebug())
				e.printStackTrace();
		}
	}

	public boolean hasNext()
	{
		if (position < fields.size())
			return true;
		else
			return false;
	}

	public Object next()
	{
		return fields.get(position++);
	}

	/**
	 * Removes the last field, not the one last returned by next().
	 */
	public void remove()
	{
		fields.remove(fields.size() - 1);
	}
}
