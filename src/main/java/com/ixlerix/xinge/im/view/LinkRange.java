package com.ixlerix.xinge.im.view;

/**
 * Character range with both ends inclusive, owned by the formatter that recorded it.
 */
public class LinkRange {

	final LinkFormatter	owner;
	int	start;
	int	end;

	public LinkRange(LinkFormatter owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}

	/**
	 * True when either given end falls inside this inclusive range.
	 */
	public boolean cross(int start, int end) {
		return ((start >= this.start && start <= this.end) || (end >= this.start && end <= this.end));
	}

}
