package com.bravinex.mt.lyl_d8.datastruct;

public class MacCfg {
    /** The device's settings are locked until Encryption_Password is entered. */
    public static boolean bool_Encryption = false;
    public static String Encryption_Password = "";

    public static int OutputChannelSel = 0;
    /** Repeat interval of a held step button, in ms. */
    public static int LongClickEventTimeMax = 100;

    /** Grouping of the front, rear and sub channels: 1 grouped, 0 not. */
    public static int ChannelConFLR = 0;
    public static int ChannelConRLR = 0;
    public static int ChannelConSLR = 0;
}
