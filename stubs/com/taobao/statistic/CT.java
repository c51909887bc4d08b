/*
 * Stand-in for the user-tracking SDK (com.taobao.statistic), which no registry serves: the kinds
 * of control that a click record names.
 */
package com.taobao.statistic;

public enum CT {
    Button, ListItem, Image, Text, Other
}
