// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves. Reads the SVGA
// file formats far enough to know the animation's timing: 2.x files (a zlib-compressed protobuf
// movie) and 1.x files (a zip holding movie.binary, protobuf, or movie.spec, JSON). The pictures
// are not decoded, since the stand-in player draws none.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is dropped in this stub, while SVGAPlayer's parser keeps it to open assets and
     * to set up its cache.
     */
    public SVGAParser(Context context) {
    }

    /**
     * Decodes the stream on a worker thread and reports the result on the main thread. The stand-in
     * keeps no decoded file cache, so cacheKey is not used.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = decode(readAll(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                final SVGAVideoEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The animation's timing, or null when the data is no SVGA movie with frames. */
    private static SVGAVideoEntity decode(byte[] data) throws Exception {
        int[] timing;
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            timing = decodeZip(data);
        } else {
            timing = decodeMovie(inflate(data));
        }
        if (timing == null || timing[0] <= 0 || timing[1] <= 0) {
            return null;
        }
        // The entity keeps only fps and frames, while SVGAPlayer's entity also holds the view box,
        // sprites, images and audio, none of which this stub reads.
        return new SVGAVideoEntity(timing[0], timing[1]);
    }

    private static int[] decodeZip(byte[] data) throws Exception {
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data));
        try {
            ZipEntry entry;
            // This stub reads the 1.x zip in memory and stops at the first movie entry, while
            // SVGAPlayer unpacks the archive into its cache directory and loads the images from
            // there.
            while ((entry = zip.getNextEntry()) != null) {
                if ("movie.binary".equals(entry.getName())) {
                    return decodeMovie(readAll(zip));
                }
                if ("movie.spec".equals(entry.getName())) {
                    JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8)).getJSONObject("movie");
                    return new int[]{movie.optInt("fps"), movie.optInt("frames")};
                }
            }
            return null;
        } finally {
            zip.close();
        }
    }

    private static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /**
     * Reads the protobuf movie: field 2 holds the movie parameters, whose field 3 is the fps and
     * field 4 the frame count. Returns {fps, frames}, or null without parameters.
     */
    private static int[] decodeMovie(byte[] movie) {
        ProtoReader reader = new ProtoReader(movie, 0, movie.length);
        while (reader.hasMore()) {
            long key = reader.varint();
            if ((key >>> 3) == 2 && (key & 7) == 2) {
                int length = (int) reader.varint();
                ProtoReader params = new ProtoReader(movie, reader.pos, reader.pos + length);
                int fps = 0;
                int frames = 0;
                while (params.hasMore()) {
                    long paramKey = params.varint();
                    int field = (int) (paramKey >>> 3);
                    if ((field == 3 || field == 4) && (paramKey & 7) == 0) {
                        int value = (int) params.varint();
                        if (field == 3) {
                            fps = value;
                        } else {
                            frames = value;
                        }
                    } else {
                        params.skip((int) (paramKey & 7));
                    }
                }
                return new int[]{fps, frames};
            }
            reader.skip((int) (key & 7));
        }
        return null;
    }

    private static final class ProtoReader {
        final byte[] data;
        int pos;
        final int end;

        ProtoReader(byte[] data, int start, int end) {
            if (end > data.length || start > end) {
                throw new IllegalArgumentException("truncated SVGA movie");
            }
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IllegalArgumentException("truncated SVGA movie");
                }
                byte b = data[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalArgumentException("bad varint in SVGA movie");
        }

        void skip(int wireType) {
            switch (wireType) {
                case 0:
                    varint();
                    break;
                case 1:
                    advance(8);
                    break;
                case 2:
                    advance((int) varint());
                    break;
                case 5:
                    advance(4);
                    break;
                default:
                    throw new IllegalArgumentException("bad wire type in SVGA movie");
            }
        }

        private void advance(int count) {
            if (count < 0 || pos + count > end) {
                throw new IllegalArgumentException("truncated SVGA movie");
            }
            pos += count;
        }
    }
}
