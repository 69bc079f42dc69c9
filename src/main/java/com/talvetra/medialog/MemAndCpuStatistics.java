package com.talvetra.medialog;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device cores and memory, the process's CPU share and memory, and the CPU temperature, read
 * from /proc and /sys where the system offers them.
 */
public class MemAndCpuStatistics {

    private static final MemAndCpuStatistics INSTANCE = new MemAndCpuStatistics();

    private long lastProcessTicks = -1;
    private long lastWallNanos;

    public static MemAndCpuStatistics getInstance() {
        return INSTANCE;
    }

    public long getNumOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in kB (MemTotal), or the VM's limit when /proc/meminfo can't be read. */
    public long getTotalMemory() {
        String line = firstLine("/proc/meminfo");
        if (line != null && line.startsWith("MemTotal:")) {
            try {
                return Long.parseLong(line.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /** Memory the process's VM uses, in kB. */
    public long getMem() {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / 1024;
    }

    /**
     * The process's CPU use since the previous call, in percent of one core (100 ticks a second);
     * 0 on the first call or when /proc/self/stat can't be read.
     */
    public synchronized long getCpu() {
        String stat = firstLine("/proc/self/stat");
        if (stat == null) {
            return 0;
        }
        String[] parts = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        long ticks;
        try {
            ticks = Long.parseLong(parts[11]) + Long.parseLong(parts[12]);
        } catch (RuntimeException e) {
            return 0;
        }
        long now = System.nanoTime();
        long cpu = 0;
        long elapsedMs = (now - lastWallNanos) / 1_000_000L;
        if (lastProcessTicks >= 0 && elapsedMs > 0) {
            // a tick is 10 ms of CPU time
            cpu = (ticks - lastProcessTicks) * 10 * 100 / elapsedMs;
        }
        lastProcessTicks = ticks;
        lastWallNanos = now;
        return cpu;
    }

    /** CPU temperature in degrees, or 0 when there is no thermal zone. */
    public long getThermalOfCpu() {
        String line = firstLine("/sys/class/thermal/thermal_zone0/temp");
        if (line == null) {
            return 0;
        }
        try {
            long t = Long.parseLong(line.trim());
            return t > 1000 ? t / 1000 : t;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String firstLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            return r.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
