package com.bravinex.mt.lyl_d8.datastruct;

/**
 * The model's values and the output channels: RcvDeviceData as received from the device and
 * edited on the pages, SendDeviceData as the device last held it, DefaultDeviceData for a recall.
 */
public class DataStruct {
    public static boolean isConnecting = false;

    public static class CurMacMode {
        /** The model can lock its settings with a password. */
        public static boolean BOOL_ENCRYPTION = true;

        public static class Out {
            public static int OUT_CH_MAX = 10;
            public static int OUT_CH_MAX_USE = 10;
            public static String[] Name = {"CH1", "CH2", "CH3", "CH4", "CH5", "CH6", "CH7", "CH8", "CH9", "CH10"};
        }

        public static class Delay {
            /** In 1/48 ms steps: 20 ms. */
            public static int MAX = 960;
        }
    }

    public static class OutputChannel {
        public int delay = 0;
        public int lim_mode = 0;
        public int linkgroup_num = 0;
    }

    public static class DeviceData {
        public OutputChannel[] OUT_CH = new OutputChannel[CurMacMode.Out.OUT_CH_MAX];

        public DeviceData() {
            for (int i = 0; i < OUT_CH.length; i++) {
                OUT_CH[i] = new OutputChannel();
            }
        }
    }

    public static DeviceData RcvDeviceData = new DeviceData();
    public static DeviceData SendDeviceData = new DeviceData();
    public static DeviceData DefaultDeviceData = new DeviceData();
}
