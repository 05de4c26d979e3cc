package cn.cc.hi.common.process.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Represents cgroup-listings for a process.
 */
public final class Cgroup extends ProcFile {

    /**
     * All control-groups for this process.
     */
    public final ArrayList<ControlGroup> groups;

    /**
     * Each line becomes one ControlGroup. Lines the parser rejects are skipped, so groups can hold
     * fewer entries than the file has lines.
     */
    private Cgroup(String path) throws IOException {
        super(path);

        String[] lines = content.split("\n");

        groups = new ArrayList<>();

        for (String line : lines) {
            try {
                groups.add(new ControlGroup(line));
            } catch (Exception e) {
                // Just ignore the exception
            }
        }
    }

    // Parcelable Implementation
    private Cgroup(Parcel in) {
        // Must read in the order writeToParcel writes: path and content in super, then the group
        // list.
        super(in);

        groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        public Cgroup createFromParcel(Parcel in) {
            return new Cgroup(in);
        }

        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };

    /**
     * Obtains the cgroup-Listing for the process with the given {@code pid}.
     *
     * @param pid ID of the Process whose control-groups should be obtained.
     * @return List of Control-Groups for that Process
     * @throws IOException In case the cgroup file cannot be read.
     */
    static public Cgroup get(int pid) throws IOException {
        // Locale.ENGLISH keeps the pid in ASCII digits; pid 1234 gives /proc/1234/cgroup.
        return new Cgroup(String.format(Locale.ENGLISH, "/proc/%d/cgroup", pid));
    }

    /**
     * Finds the first control-group hierarchy for the given subsystem.
     * <p>
     * Some cgroups exist in multiple hierarchies.
     * Use {@link Cgroup#groups} directly to get all of them.
     *
     * @param subsystem The subsystem to search for (for example "cpuset").
     *
     * @return The {@link ControlGroup} for the first matching subsystem ("hierarchy-ID:subsystem") or {@code null} if none was found.
     */
    public ControlGroup getGroup(String subsystem) {
        for (ControlGroup g : groups) {
            // One hierarchy can list several subsystems, e.g. "cpu,cpuacct". Each entry must match
            // exactly, so "cpu" does not match "cpuacct".
            String[] hierarchies = g.subsystems.split(",");

            for (String h : hierarchies) {
                if (h.equals(subsystem)) {
                    return g;
                }
            }
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the super fields, matching the read order in Cgroup(Parcel).
        dest.writeTypedList(groups);
    }

}
