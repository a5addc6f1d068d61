package com.velralio.nsp.common.sql.node;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one kind of node from the template text through its patterns.
 */
public abstract class AbstractNodeFactory<T extends AbstractNode> {

	public abstract T newInstance();

	protected abstract Pattern[] getMatchPatterns();

	protected abstract void setNodeValue(T node, Matcher matcher);

	/**
	 * The earliest match of any of the patterns at or after start; on a tie the pattern listed
	 * first wins. Null when none matches.
	 */
	public Matcher find(CharSequence text, int start) {
		Matcher found = null;
		for (Pattern pattern : getMatchPatterns()) {
			Matcher matcher = pattern.matcher(text);
			if (matcher.find(start) && (found == null || matcher.start() < found.start())) {
				found = matcher;
			}
		}
		return found;
	}

	/**
	 * A new node filled from a matcher that {@link #find} returned.
	 */
	public T create(Matcher matcher) {
		T node = newInstance();
		setNodeValue(node, matcher);
		return node;
	}
}
