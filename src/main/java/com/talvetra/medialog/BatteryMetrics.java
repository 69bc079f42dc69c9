/*
 * Exposes battery and network readings through one eagerly created instance. init must be called
 * with a context before the battery methods return real values; until then they answer -1,
 * "unknown" or 0. Each battery call rereads the current battery broadcast, so nothing is cached
 * here. getIpAddr needs no context and walks the network interfaces instead.
 */
package com.talvetra.medialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Battery level, charging state and temperature (from the sticky battery broadcast of the context
 * given to init), and the device's local IPv4 address.
 */
public class BatteryMetrics {

    private static final BatteryMetrics INSTANCE = new BatteryMetrics();

    private Context context;

    public static BatteryMetrics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not retained by the singleton. Passing null clears it.
        this.context = context == null ? null : context.getApplicationContext();
    }

    private Intent battery() {
        if (context == null) {
            return null;
        }
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Percent left, or -1 when unknown. */
    public long getBatteryRemin() {
        Intent b = battery();
        if (b == null) {
            return -1;
        }
        int level = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = b.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The multiplication is done in long and the division truncates. Level 45 with scale 50
        // gives 4500/50 = 90, and level 1 with scale 3 gives 33.
        return level < 0 || scale <= 0 ? -1 : level * 100L / scale;
    }

    public String getBatteryStatus() {
        Intent b = battery();
        if (b == null) {
            return "unknown";
        }
        switch (b.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            // Both states are reported as "discharging", so a plugged-in battery that is not
            // charging cannot be told apart from one running down.
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "discharging";
            default:
                return "unknown";
        }
    }

    /** Battery temperature in tenths of a degree, or 0 when unknown. */
    public long getThermalOfBattery() {
        Intent b = battery();
        return b == null ? 0 : b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    public String getIpAddr() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "0.0.0.0";
    }
}
