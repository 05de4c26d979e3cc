/*
 * Streams a file as an OkHttp request body in chunks of at most 2048 bytes, reporting cumulative
 * progress to a ProgressCallback after each chunk. The byte count is taken once, when the body is
 * built, and drives both contentLength and the end of the write loop. The media type comes from
 * the file name, with application/octet-stream as the fallback.
 */
package cn.cc.hi.upload.body;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    private File file;
    private long length;
    private ProgressCallback listener;
    private byte[] content;

    public ProgressRequestBody(File file, ProgressCallback listener) {
        this.file = file;
        // Size is captured here; writeTo stops after this many bytes, so later growth of the file
        // is not sent.
        this.length = file.length();
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return file != null ? MediaType.parse(guessMimeType(file.getName())) :
                MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        Source source = null;
        if (file != null) {
            source = Okio.source(file);
        } else if (content != null) {
            source = Okio.source(new ByteArrayInputStream(content));
        }

        try {
            long totalReadBytes = 0;
            // Example: length 5000 gives reads of 2048, 2048 and 904 bytes, with progress 2048,
            // 4096 and 5000.
            while (totalReadBytes < length) {
                long preReadBytes = Math.min(length - totalReadBytes, 2048);
                //每次读取的数据
                long readBytes = source.read(sink.buffer(), preReadBytes);
                //如果读取结束，退出循环
                if (readBytes == -1) {
                    // If the source ends before length bytes, writing stops early and no further
                    // progress is reported.
                    break;
                }
                //累计读取的数据
                totalReadBytes += readBytes;
                // Flushing each chunk pushes its data on before progress is reported for it.
                sink.flush();
                //更新进度
                if (listener != null) {
                    listener.onProgress(length, totalReadBytes, 0);
                }
            }
        } finally {
            if (source != null) {
                source.close();
            }
        }


    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            // The name is URL-encoded before lookup, so characters such as spaces become '+'.
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unknown extensions and encoding failures both fall back to application/octet-stream.
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
}
