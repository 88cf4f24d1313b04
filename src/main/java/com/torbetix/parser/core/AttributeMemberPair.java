package com.torbetix.parser.core;

/**
 * Pairs an attribute with the member it annotates.
 */
public final class AttributeMemberPair<L, R>
{
	private final L _left;

	private final R _right;

	public AttributeMemberPair(L left, R right) {
		_left = left;
		_right = right;
	}

	public L getLeft() {
		return _left;
	}

	public R getRight() {
		return _right;
	}
}
