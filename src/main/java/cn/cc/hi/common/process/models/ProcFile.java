package cn.cc.hi.common.process.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A file inside {@code /proc/}
 */
public class ProcFile extends File implements Parcelable {

    /**
     * Content as String.
     */
    public final String content;

    /**
     * Reads the whole file once, here; content is a snapshot and later reads do not refresh it.
     */
    protected ProcFile(String path) throws IOException {
        super(path);

        content = readFile(path);
    }

    // Parcelable Implementation
    protected ProcFile(Parcel in) {
        // Reads path then content, the order writeToParcel writes them.
        super(in.readString());

        content = in.readString();
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    /**
     * Retrieves the value of a proc-file:
     * <p>
     * Opens the file</br>
     * Reads its content</br>
     * Closes the file</br>
     *
     * @param path Location of the file
     * @return Content
     * @throws IOException If the file cannot be read.
     */
    static String readFile(String path) throws IOException {
        BufferedReader reader = null;

        try {
            StringBuilder stringBuilder = new StringBuilder();

            reader = new BufferedReader(new FileReader(path));

            String line = reader.readLine();
            // The separator starts empty, so lines are joined by \n without a trailing newline. An
            // empty file gives "".
            String ls = "";

            while (line != null) {
                stringBuilder.append(ls).append(line);

                ls = "\n";
                line = reader.readLine();
            }

            return stringBuilder.toString();
        } finally {
            // BufferedReader.close will call FileReader.close
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    /**
     * Uses the length of the cached content in chars, because the file system usually reports size
     * 0 for /proc files.
     */
    @Override
    public long length() {
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout is absolute path, then content. Subclasses append their own fields after
     * calling this.
     */
    @Override
        public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }

}
