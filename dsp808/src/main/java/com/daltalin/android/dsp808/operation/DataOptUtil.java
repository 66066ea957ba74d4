package com.daltalin.android.dsp808.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltalin.android.dsp808.R;
import com.daltalin.android.dsp808.datastruct.DataStruct;
import com.daltalin.android.dsp808.datastruct.MacCfg;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The link to the DSP device: a text line protocol, one reply line per command. Every exchange
 * runs in order on the Link thread, never on the main thread.
 */
public class DataOptUtil
{
    public static final ScheduledExecutorService Link = Executors.newSingleThreadScheduledExecutor();

    private static BufferedReader mIn;
    private static PrintWriter mOut;

    static
    {
        // While connected, the edits made on the pages reach the device within this period.
        Link.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                SendChanged(false);
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Connects to the address in the app's settings and reads the device's current settings. On
     * the main thread they become RcvDeviceData, MacCfg follows the device's encryption, and
     * onRead runs. With no device the app stays offline.
     */
    public static void ConnectDevice(final Activity activity, final Runnable onRead)
    {
        final String host = activity.getString(R.string.device_host);
        final int port = activity.getResources().getInteger(R.integer.device_port);
        Link.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Socket socket = new Socket(host, port);
                    mIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    mOut = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
                    mOut.println("GET");
                    final String settings = mIn.readLine();
                    if (settings == null)
                    {
                        throw new IOException("no answer");
                    }
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DataStruct.RcvDeviceData = ReadDeviceData(settings);
                            DataStruct.SendDeviceData = ReadDeviceData(settings);
                            MacCfg.bool_Encryption = settings.startsWith("1|");
                            MacCfg.Encryption_Password = settings.split("\\|", -1)[1];
                            DataStruct.isConnecting = true;
                            onRead.run();
                        }
                    });
                } catch (IOException e)
                {
                    DataStruct.isConnecting = false;
                }
            }
        });
    }

    /**
     * Sends each output channel that differs from what the device last held (every channel when
     * SendAll is set), and records it as held.
     */
    public static void ComparedToSendData(final boolean SendAll)
    {
        Link.execute(new Runnable()
        {
            @Override
            public void run()
            {
                SendChanged(SendAll);
            }
        });
    }

    /**
     * The device gets the current channels and encryption state and stores them as the group.
     */
    public static void SaveGroupData(final int group)
    {
        ComparedToSendData(true);
        Link.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (DataStruct.isConnecting
                        && Request("ENC " + (MacCfg.bool_Encryption ? 1 : 0) + " " + MacCfg.Encryption_Password) != null)
                {
                    Request("SAVE " + group);
                }
            }
        });
    }

    /**
     * Writes the current channels to the file named DataStruct.fileNameString.
     */
    public static void ShareEffData(Activity activity)
    {
        ShareFile(activity, ChannelsText(DataStruct.RcvDeviceData) + "\n");
    }

    /**
     * Reads every group saved on the device and writes them to the file named
     * DataStruct.fileNameString, one line a group.
     */
    public static void ReadMacGroup(final Activity activity)
    {
        if (!DataStruct.isConnecting)
        {
            Toast.makeText(activity, activity.getString(R.string.off_line_mode), Toast.LENGTH_SHORT).show();
            return;
        }
        Link.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String saved = Request("GROUPS");
                if (saved == null)
                {
                    return;
                }
                final StringBuilder text = new StringBuilder();
                for (String group : saved.split(" "))
                {
                    if (group.isEmpty())
                    {
                        continue;
                    }
                    String settings = Request("GROUP " + group);
                    if (settings == null)
                    {
                        return;
                    }
                    text.append(group).append(": ").append(ChannelsText(ReadDeviceData(settings))).append('\n');
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ShareFile(activity, text.toString());
                    }
                });
            }
        });
    }

    private static void SendChanged(boolean SendAll)
    {
        for (int i = 0; DataStruct.isConnecting && i < DataStruct.CurMacMode.Out.OUT_CH_MAX; i++)
        {
            DataStruct.OutputChannel ch = DataStruct.RcvDeviceData.OUT_CH[i];
            DataStruct.OutputChannel held = DataStruct.SendDeviceData.OUT_CH[i];
            int delay = ch.delay, lim_mode = ch.lim_mode, linkgroup_num = ch.linkgroup_num;
            if ((SendAll || delay != held.delay || lim_mode != held.lim_mode || linkgroup_num != held.linkgroup_num)
                    && Request("CH " + i + " " + delay + " " + lim_mode + " " + linkgroup_num) != null)
            {
                held.delay = delay;
                held.lim_mode = lim_mode;
                held.linkgroup_num = linkgroup_num;
            }
        }
    }

    /**
     * Sends one command and returns the device's answer, or null when the link has dropped, after
     * which the app goes on offline.
     */
    private static String Request(String command)
    {
        try
        {
            mOut.println(command);
            String reply = mIn.readLine();
            if (reply != null)
            {
                return reply;
            }
        } catch (IOException e)
        {
            // Handled below, as a dropped link.
        }
        DataStruct.isConnecting = false;
        return null;
    }

    /**
     * Settings as the device sends them: encryption|password|delay lim_mode linkgroup_num ...
     */
    private static DataStruct.DeviceData ReadDeviceData(String settings)
    {
        String values[] = settings.split("\\|", -1)[2].split(" ");
        DataStruct.DeviceData data = new DataStruct.DeviceData();
        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX; i++)
        {
            data.OUT_CH[i].delay = Integer.parseInt(values[3 * i]);
            data.OUT_CH[i].lim_mode = Integer.parseInt(values[3 * i + 1]);
            data.OUT_CH[i].linkgroup_num = Integer.parseInt(values[3 * i + 2]);
        }
        return data;
    }

    private static String ChannelsText(DataStruct.DeviceData data)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < DataStruct.CurMacMode.Out.OUT_CH_MAX; i++)
        {
            DataStruct.OutputChannel ch = data.OUT_CH[i];
            text.append(i == 0 ? "" : " ").append(ch.delay).append(' ').append(ch.lim_mode).append(' ').append(ch.linkgroup_num);
        }
        return text.toString();
    }

    /**
     * Writes the text to the app's own storage and, when DataStruct.bool_ShareOrSaveMacSEFF is
     * set, hands the file on through ShareFileProvider.
     */
    private static void ShareFile(Activity activity, String text)
    {
        try
        {
            FileOutputStream out = activity.openFileOutput(DataStruct.fileNameString, Context.MODE_PRIVATE);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e)
        {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataStruct.bool_ShareOrSaveMacSEFF)
        {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + activity.getPackageName() + ".share/" + DataStruct.fileNameString));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, DataStruct.fileNameString));
        }
    }
}
