/*
 * Holds a theme's id and display name, set once in the constructor and read back through its two
 * getters.
 */
package com.mb.theme;

import java.util.ArrayList;

public class ThemeStock extends ArrayList {
    private String Themeid;
    private String ThemeName;

    public ThemeStock(String id, String ThemeName) {
        Themeid=id;
        this.ThemeName =ThemeName;
    }

    public String getThemeID() {
        return Themeid;
    }

    public String getThemeName() {
        return ThemeName;
    }
}
