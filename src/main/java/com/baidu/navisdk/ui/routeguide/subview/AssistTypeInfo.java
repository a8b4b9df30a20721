/*
 * Holds an assist type with its speed limit and priority. Ordering, equality and hashing all read
 * only assistType, so two entries that differ only in speedLimit or priority compare as 0, are
 * equal, and share a hash code.
 */
package com.baidu.navisdk.ui.routeguide.subview;

class AssistTypeInfo implements Comparable {
	public int speedLimit;
	public int priority;
	public int assistType;

	AssistTypeInfo() {
	}

	public int compareAssistType(final AssistTypeInfo info) {
		// Collapses the difference to its sign: assistType 7 against 3 gives 4, returned as 1;
		// equal types give 0.
		final int cmp = assistType - info.assistType;
		return cmp > 0 ? 1 : (cmp < 0 ? -1 : 0);
	}
	
	@Override
	public int compareTo(final Object other) {
		// The argument is cast without a check, so comparing against any other type throws
		// ClassCastException.
		return compareAssistType((AssistTypeInfo) other);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this != obj) {
			if (obj == null) {
				return false;
			} else if (getClass() != obj.getClass()) {
				return false;
			} else {
				final AssistTypeInfo other = (AssistTypeInfo) obj;
				if (assistType != other.assistType) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is 31 plus assistType, which keeps it consistent with equals because both
		// depend on that one field.
		int r = 31;
		r += assistType;
		return r;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("AssistType: ").append(assistType).append(" SpeedLimit: ").append(speedLimit);
		return builder.toString();
	}
}
