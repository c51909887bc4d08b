/*
 * Plain data holder for one popup menu entry: its label, deep and web links, tracking ids and
 * optional child entries.
 */
package com.yunos.lifecard.launcher;

import java.util.ArrayList;

public class MenuItem {
    public String deepLink;
    public String webLink;
    public String catId;
    public String name;
    public String menuGroup;
    public String menuId;
    public ArrayList<MenuItem> child;
}
