//替身：代替应用运行库的 ArrayVariant（包着一个数组的变体）
package com.e4a.runtime.variants;

public final class ArrayVariant {

	private final Object[] value;

	private ArrayVariant (Object[] value) {
		this.value = value;
	}

	public static ArrayVariant getArrayVariant (Object[] value) {
		return new ArrayVariant(value);
	}

	public Object[] getArray () {
		return value;
	}
}
