/*
 * Caches parsed SVGA animations by file path for the lifetime of the instance. A hit calls the
 * listener synchronously with the stored entity. A miss parses the file and stores the result on
 * success, so later calls for that path skip parsing.
 */
package cn.cc.hi.live.ui.widgets;

import androidx.fragment.app.FragmentActivity;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.util.HashMap;

public class SvgaCache {

    private HashMap<String, SVGAVideoEntity> cache = new HashMap<>();

    public void clear() {
        cache.clear();
    }

    public boolean loadSvga(FragmentActivity activity, final String path, SVGAParser.ParseCompletion listener) {
        if (cache.containsKey(path)) {
            listener.onComplete(cache.get(path));
            return true;
        }
        SVGAParser parser = new SVGAParser(activity);
        try {
            parser.decodeFromInputStream(new FileInputStream(path), path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    cache.put(path, svgaVideoEntity);
                    listener.onComplete(svgaVideoEntity);
                }

                @Override
                public void onError() {
                    listener.onError();
                }
            }, true);
            // true means either a cache hit or a parse that started; false comes only when opening
            // the file or starting the parse throws, and the listener is then never called.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
