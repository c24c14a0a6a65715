/*
 * Reads CPU details from the kernel's procfs and sysfs files: the core count from the numbered cpu
 * directories, the model name from the first line of /proc/cpuinfo, and frequencies from cpu0's
 * cpufreq files. The core count, name, maximum and minimum frequency are kept in static fields
 * once read, so later calls skip the I/O. The current frequency is read again on every call.
 * Failures print a stack trace and leave 0 or null. The maximum and minimum are read by running
 * cat through runCommand, while the other file reads go through FileUtil or a reader.
 */
package lib.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 获取CPU信息的工具类
 */
public class CpuInfo {

    private static final String TAG = CpuInfo.class.getSimpleName();

    private static final String NA_VALUE = "N/A";
    private static final String CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * 取得CPU核心数
     */
    private static int cpuCoreCount = 0;

    /**
     * CPU型号
     */
    private static String cpuName;

    /**
     * 取得CPU频率
     */
    private static final String CAT_PATH = "/system/bin/cat";
    private static final String CUR_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
    private static final String MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String MIN_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    private static long maxFreq = 0;
    private static long minFreq = 0;

    /**
     * 从/proc/cpuinfo中读取CPU信息
     */
    public static String readCpuInfo() {
        return FileUtil.getInstance().readTextFile(CPU_INFO_PATH);
    }

    /**
     * 获取虚拟CPU数量
     */
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取CPU核心数量
     */
    public static int getCpuCoreCount() {
        // Zero marks a count not yet computed, and the fallbacks below make every result at least
        // 1, so after the first call this returns the cached value.
        if (cpuCoreCount != 0) {
            return cpuCoreCount;
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());

            // If the directory cannot be listed, listFiles gives null and the NullPointerException
            // is caught, leaving 0 for the fallbacks. For example, cpu0 through cpu7 being present
            // gives 8.
            cpuCoreCount = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cpuCoreCount < 1) {
            cpuCoreCount = Runtime.getRuntime().availableProcessors();
        }

        if (cpuCoreCount < 1) {
            cpuCoreCount = 1;
        }

        return cpuCoreCount;
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuName() {
        // Only a non-empty name is cached, so a failed read or a first line without a colon leads
        // to another read on the next call.
        if (!StringUtils2.isEmpty(cpuName)) {
            return cpuName;
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(CPU_INFO_PATH), 8192);
            String line = br.readLine();
            br.close();
            // Splits only at the first colon followed by whitespace, so "Processor : ARMv7" gives
            // "ARMv7".
            String[] array = line.split(":\\s+", 2);
            if (array.length > 1) {
                cpuName = array[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cpuName;
    }

    /**
     * 获取CPU当前频率
     */
    public static long getCurrentFreq() {
        long freq = 0;

        try {
            freq = Long.parseLong(FileUtil.getInstance().readTextFile(CUR_FREQ_PATH).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freq;
    }

    /**
     * 获取CPU最大频率
     */
    public static long getMaxFreq() {
        if (maxFreq > 0) {
            return maxFreq;
        }

        try {
            // A failed read leaves 0, which is not cached, so the command runs again on the next
            // call. A null result from runCommand throws on trim and is caught here.
            maxFreq = Long.parseLong(runCommand(new String[]{CAT_PATH, MAX_FREQ_PATH}).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxFreq;
    }

    /**
     * 获取CPU最小频率
     */
    public static long getMinFreq() {
        if (minFreq > 0) {
            return minFreq;
        }

        try {
            minFreq = Long.parseLong(runCommand(new String[]{CAT_PATH, MIN_FREQ_PATH}).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return minFreq;
    }

    /**
     * Starts the given argument array as a child process and collects all of its standard output
     * in 64-byte chunks decoded with the platform charset. It returns null if starting or reading
     * fails.
     */
    public static String runCommand(String[] program) {
        String RESULT = null;
        try {
            ProcessBuilder pb = new ProcessBuilder(program);
            Process process = pb.start();

            InputStream in = process.getInputStream();

            StringBuilder sb = new StringBuilder();
            byte[] re = new byte[64];
            int readSize;
            while ((readSize = in.read(re)) != -1) {
                sb.append(new String(re, 0, readSize));
            }
            in.close();
            process.destroy();
            RESULT = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return RESULT;
    }

    /**
     * Accepts only names that are "cpu" followed by digits, such as cpu0 or cpu12, so entries like
     * cpufreq are not counted.
     */
    private static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by one or more digits
            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
