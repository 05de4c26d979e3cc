package cn.cc.hi.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;

/**
 * Opens the HTTP connections of the downloader (set in DownloadHelper.init), with the app's
 * 15 second connect and read timeouts.
 */
public class DownloadComponent implements FileDownloadHelper.ConnectionCreator {
    private final FileDownloadUrlConnection.Creator creator = new FileDownloadUrlConnection.Creator(
            new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000));

    @Override
    public FileDownloadConnection create(String url) throws IOException {
        return creator.create(url);
    }
}
