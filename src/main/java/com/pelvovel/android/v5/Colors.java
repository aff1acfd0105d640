/*
 * Central table of color ints for the console's views: auto-answer entry states, icon and survey
 * panels, property rows, visitor list states and selection colors. Every field is public static
 * and non-final, so any code can reassign one and later reads see the new value. getColor and
 * getBgColor pick the foreground or background for a selected or unselected row.
 */
package com.pelvovel.android.v5;

import android.graphics.Color;

public class Colors {

    /**
     * Color.parseColor reads these #RRGGBB strings as fully opaque colors; an invalid string would
     * throw while the class initializes.
     */
    public static int autoAnswerEntryBorder = Color.parseColor("#e8aD00");
    public static int autoAnswerEntryOldBorder = Color.parseColor("#00DDF8");
    public static int autoAnswerEntryOldBackground = Color.parseColor("#00D0FF");
    public static int autoAnswerEntryOldHoverBackground = Color.parseColor("#00FFFF");
    public static int autoAnswerEntryBackground = Color.parseColor("#FFDD00");
    public static int autoAnswerEntryHoverBackground = Color.parseColor("#FFFF00");
    public static int iconBorderint = Color.parseColor("#a5deb0");
    public static int iconBgint = Color.parseColor("#fbfeff");
    public static int surveyBorder = Color.parseColor("#d9dcde");
    public static int surveyBackground = Color.parseColor("#c8d4de");
    public static int propertyBackground = Color.parseColor("#7BB0DE");
    public static int propertyForeground = Color.parseColor("#FFFFFF");
    public static int notLoadedColor = Color.RED;
    public static int disconnectedColor = Color.GRAY;
    public static int visitorColor = Color.WHITE;
    public static int chatColor = Color.parseColor("#8888FF");
    public static int queueColor = Color.RED;
    public static int myChatColor = Color.YELLOW;
    public static int myChatAnswerColor = Color.parseColor("#88FF88");
    public static int errorColor = Color.MAGENTA;
    public static int color = Color.BLACK;
    public static int bgColor = Color.WHITE;
    public static int colorSel = Color.BLACK;
    public static int bgColorSel = Color.YELLOW;

    /**
     * True gives colorSel and false gives color; both start as black, so the foreground only
     * differs once one is reassigned.
     */
    public static int getColor(boolean bSel)
    {
        return bSel ? colorSel : color;
    }
    /**
     * Selected rows start with a yellow background and others with white.
     */
    public static int getBgColor(boolean bSel)
    {
        return bSel ? bgColorSel : bgColor;
    }

    // Returns the color unchanged.
    public static int darker(int color)
    {
        return color;
    }
}

// end of file
