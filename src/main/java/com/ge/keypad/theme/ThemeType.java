/*
 * Gives each theme a fixed int code and maps codes back to constants through a SparseArray filled
 * once at class load. IMAGE uses 20, not 9.
 */
package com.ge.keypad.theme;

import android.util.SparseArray;

public enum ThemeType
{
	DARK(0),
    LIGHT(1),
    GREEN(2),
    BLUE(3),
    PURPLE(4),
    ORANGE(5),
    RED(6),
    YELLOW(7),
    ANDROID(8),
    IMAGE(20);

	private final int value;
	private static SparseArray<ThemeType> map = new SparseArray<ThemeType>();

	private ThemeType(int value)
	{
		this.value = value;
	}
	static
    {
        for (ThemeType themeType : ThemeType.values())
        {
            map.put(themeType.value, themeType);
        }
    }
	/**
	 * Returns null for unmapped codes.
	 */
	public static ThemeType valueOf(int value)
    {
        return map.get(value);
    }
    public int getValue()
    {
        return value;
    }
}
