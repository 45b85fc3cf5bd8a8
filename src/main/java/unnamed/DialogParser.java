/*
 * Builds a dialog widget tree from parse events. Each element tag becomes a plugin chosen by
 * reflection from its name. The plugin is loaded into the current container and pushed on a stack
 * that endTag pops, so the current container follows the nesting. Action-like tags never enter the
 * stacks; they become event references, attached to the enclosing LayoutGroup or kept until finish
 * hands them to the context. Text goes through variable and localized-string substitution before
 * reaching the innermost open plugin, and begin must run before any tag because it creates both
 * stacks.
 */
package unnamed;

import ODP.parsing.plugin.userdialog.PEmpty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class DialogParser implements ContentHandler {
   	/**
   	 * Interned names of the open non-ignored tags, pushed and popped in step with dialogStack.
   	 */
   	private Stack tagStack;
   	/**
   	 * Plugins for the open elements; the top one receives text and is finished by the next end
   	 * tag.
   	 */
   	private Stack dialogStack;
   	private DialogContext context;
   	/**
   	 * Container that newly started elements load into; starts as the root context and is replaced
   	 * by each started plugin's container.
   	 */
   	private Widget currentContainer;
   	/**
   	 * Id of a "g" tag opened inside a ListRefresher, read when the next element closes to wire
   	 * that element to a list cap.
   	 */
   	private String pendingButtonId = null;
   	/**
   	 * Events seen while no LayoutGroup was current; passed to the context in finish.
   	 */
   	private Vector deferredEvents = new Vector();
	
   	public DialogParser(Hashtable variables) {
   		this.context = new DialogContext(variables);
   		this.currentContainer = this.context;
   	}

	public DialogParser() {
		this.context = new DialogContext();
		this.currentContainer = this.context;
	}

   	public void begin() throws Exception {
   		this.tagStack = new Stack();
   		this.dialogStack = new Stack();
   	}
	
   	public void startTag(String tag, Hashtable attributes, int level) throws Exception {
   		// Ignored tags become events and are never pushed, which is why endTag returns early for
   		// the same names and the two stacks stay balanced.
   		if (this.isIgnoredTag(tag)) {
   			Hashtable copy = new Hashtable();
   			Enumeration keys = attributes.keys();
   			while (keys.hasMoreElements()) {
   				String key = (String)keys.nextElement();
   				String value = (String)attributes.get(key);
   				copy.put(key, value);
   			}
   			this.addEvent(tag, copy);
   		} else {
   			String name = tag.intern();
   			this.tagStack.push(name);
   			// Only a "g" tag whose container is a ListRefresher records its id; endTag relies on
   			// this when it casts the container.
   			if ("g".equals(name) && this.currentContainer instanceof ListRefresher) {
   				this.pendingButtonId = StringLookup.lookup("id", attributes);
   			}
   			Enumeration enumeration = attributes.keys();

   			while (enumeration.hasMoreElements()) {
   				String key = (String)enumeration.nextElement();
   				String value = (String)attributes.get(key);
   			}

   			Object widget = null;
   			Repository repository;
   			// A tag with no matching plugin class falls back to PEmpty, so every non-ignored start
   			// tag pushes exactly one entry for endTag to pop.
   			if ((repository = createElement(name)) != null) {
   				repository.load(attributes, this.context, this.currentContainer);
   				// The plugin's container becomes current, so the children of this tag load into
   				// it.
   				this.currentContainer =repository.getContainer();
   				this.dialogStack.push(repository);
   			} else {
				PEmpty plugin = new PEmpty();
				plugin.load(attributes, this.context, this.currentContainer);
   				this.currentContainer = plugin.getContainer();
				this.dialogStack.push(plugin);
   			}
   		}
   	}

   	// Maps a tag such as "odp:label" to the plugin class "PLabel".
   	private static Repository createElement(String tag) {
   		if (tag.startsWith("odp:")) {
   			tag = tag.substring(4, tag.length());
   		}

   		// Only the first letter is upper-cased and the rest is lowered, so "listBox" and
   		// "odp:listbox" both give "PListbox". An empty name, or exactly "odp:", makes charAt throw
   		// here, outside the try.
   		String className = new StringBuffer().append("P").append(Character.toUpperCase(tag.charAt(0)))
   				.append(tag.substring(1).toLowerCase()).toString();
   		Repository repository = null;
   		try {
   			// An exception while finding, creating or casting the class leaves repository null,
   			// which startTag treats as no plugin.
   			repository = (Repository)Class
   					.forName(new StringBuffer().append("ODP.parsing.plugin.userdialog.").append(className).toString())
   					.newInstance();
   		} catch (Exception exception) {
   		}

   		return repository;
   	}

   	public void endTag(String tag) throws Exception {
   		if (this.isIgnoredTag(tag)) {
   			return;
   		}

   		if (tag.intern() != (String)this.tagStack.pop()) {
   		}

   		// Pops the plugin pushed by the matching startTag; endElement runs before the container or
   		// listener wiring below.
   		Repository repository = (Repository)this.dialogStack.pop();
   		if (repository != null) {
   			Widget start = repository.getWidget();
   			repository.endElement();
   			// Closing a LayoutGroup makes the plugin's container current again.
   			if (start instanceof LayoutGroup) {
   				this.currentContainer = repository.getContainer();
   			} else if (this.pendingButtonId != null) {
   				// This is a prefix match. An id such as "button.up1" makes the closed widget a
   				// listener of the list's start cap, and one starting with "button.down" makes it a
   				// listener of the end cap.
   				if (this.pendingButtonId.startsWith("button.up")) {
   					((ListRefresher)this.currentContainer).getStartCap().addListener(start);
   				} else if (this.pendingButtonId.startsWith("button.down")) {
   					((ListRefresher)this.currentContainer).getEndCap().addListener(start);
   				}
   			}
   		}

   		// Cleared on every non-ignored end tag, so only the first element to close after the "g"
   		// tag opens is wired.
   		this.pendingButtonId = null;
   	}

   	/**
   	 * Text goes to the innermost open plugin; with none open, Stack.peek throws
   	 * EmptyStackException.
   	 */
   	public void text(String text) throws Exception {
   		((Repository)this.dialogStack.peek()).addText(this.resolveVariables(text));
   	}
	
   	private String resolveVariables(String text) {
   		// First pass: for each application variable, every "${key}" is replaced by its value.
   		Enumeration variables = App.getInstance().getVariables().entries();
   		while (variables.hasMoreElements()) {
   			KeyValue variable = (KeyValue)variables.nextElement();
   			text = this.replaceVariable(text, variable.key, variable.value);
   		}

   		int index = 0;
   		// Second pass replaces "${#n#}" with localized string n. Tracing "a${#1008#}b": valueStart
   		// is the index after "${#", valueEnd finds "#}", and varName is "1008". replaceVariable
   		// then wraps "#1008#" back into "${#1008#}" to match it. A name that is not a number makes
   		// parseInt throw.
   		while (index < text.length() && text.indexOf("${#", index) != -1) {
   			int valueStart = text.indexOf("${#", index) + 3;
   			int valueEnd = text.indexOf("#}", index);
   			// stop when no closing marker follows the opening one
   			if (valueEnd < valueStart) {
   				break;
   			}

   			if (valueEnd > valueStart) {
   				String varName = text.substring(valueStart, valueEnd);
   				text = this.replaceVariable(text, new StringBuffer().append("#").append(varName).append("#").toString(),
   						ServiceLocator.getInstance().getLocalizedStrings().getString(Integer.parseInt(varName)));
   			}

   			index = valueEnd;
   		}

   		return text;
   	}

   	private String replaceVariable(String text, String variableName, String value) {
   		// Occurrences are replaced left to right and the inserted value is not rescanned, so
   		// "a${x}b${x}" with x=1 becomes "a1b1".
   		String placeholder = new StringBuffer().append("${").append(variableName).append("}").toString();
   		StringBuffer result = new StringBuffer();
   		String remaining = new String(text);
   		int index = remaining.indexOf(placeholder);

   		while (index != -1) {
   			result.append(remaining.substring(0, index)).append(value);
   			remaining = remaining.substring(index + placeholder.length());
   			index = remaining.indexOf(placeholder);
   		}

   		result.append(remaining);
   		return result.toString();
   	}

   	private boolean isIgnoredTag(String tag) {
   		// Matches by prefix, exact name or substring, so any tag containing "sms" or "redirect",
   		// for example, is treated as an action.
   		return tag.startsWith("mtv:") || "odp:go".compareTo(tag) == 0 || "go".compareTo(tag) == 0
   				|| tag.indexOf("closeApp") != -1 || tag.indexOf("closeDialog") != -1 || tag.indexOf("sms") != -1
   				|| tag.indexOf("redirect") != -1 || tag.indexOf("odp:openDialog") != -1
   				|| tag.indexOf("openDialog") != -1;
   	}

   	public void finish() throws Exception {
   		// Content taller than the visible bounds makes the root scrollable.
   		if (this.context.getMaxHeight() > this.context.getBounds().height) {
   			this.context.setScrollable(true);
   		}

   		this.context.setActions(this.deferredEvents);
   	}

   	/**
   	 * Returns the factor that fits the context bounds inside area while keeping proportions. For
   	 * area 240x320 and bounds 176x208, the width ratio 1.36 is below the height ratio 1.54, so
   	 * 1.36 is used. A null or unscaled context gives 1.0, and zero bounds give an infinite or NaN
   	 * double rather than an exception.
   	 */
   	public static double computeScale(DialogContext context, Rect area) {
   		double scale = 1.0D;
   		if (context != null && !context.isUnscaled()) {
   			Rect contextBounds = context.getBounds();
   			double heightRatio = (double)area.height / (double)contextBounds.height;
   			double widthRatio = (double)area.width / (double)contextBounds.width;
   			if (widthRatio < heightRatio) {
   				scale = widthRatio;
   			} else {
   				scale = heightRatio;
   			}
   		}

   		return scale;
   	}

   	/**
   	 * Inside a LayoutGroup the event is attached at once; elsewhere it waits in deferredEvents for
   	 * finish.
   	 */
   	private void addEvent(String eventName, Hashtable attributes) {
   		if (this.currentContainer instanceof LayoutGroup) {
   			((LayoutGroup)this.currentContainer).addListener(new ResourceRef(eventName, attributes, this.context));
   		} else {
   			this.deferredEvents.addElement(new ResourceRef(eventName, attributes, this.context));
   		}
   	}

   	public DialogContext getContext() {
   		return this.context;
   	}
}
