/*
 * Keeps a static map from key to info text and mirrors it to a temp file named "eMapS". Every add
 * rewrites the whole file as key<p/>value entries joined by <br/>. init reloads the file by
 * splitting on the same markers. If add runs before init, the file is overwritten with only the
 * entries already in memory.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * 编辑地图总是签名
 */
public class EditMapSignatureUtil {
    public static HashMap<String ,String> editMapSignature = new HashMap<String, String>();

    public static void addEditMapSignature(String key,String info){
        editMapSignature.put(key,info);

        StringBuffer buffer = new StringBuffer();
        // The counter lets only the first entry skip the <br/> separator. HashMap iteration order
        // is not fixed, so entry order in the file can change from one save to the next.
        int s=0;
        for (Map.Entry<String, String> stringStringEntry : editMapSignature.entrySet()) {
            if (s==0){
                buffer.append(stringStringEntry.getKey()).append("<p/>").append(stringStringEntry.getValue());
            }else{
                buffer.append("<br/>").append(stringStringEntry.getKey()).append("<p/>").append(stringStringEntry.getValue());
            }
            s++;
        }

        try {
            FileUtil.saveInfoToTempDirectory(buffer.toString(), "eMapS", TDGameEngine.activity);
        } catch (IOException e) {
            Log.e("EditMapSignatureUtil","can't create emaps file.");
        }
    }

    public static void convertEditMapSignatureToObject(String content){
        if (content!=null) {
            String[] split = content.split("<br/>");

            for (String s : split) {
                String[] split1 = s.split("<p/>");
                // Any piece that does not split into exactly two parts is dropped. That includes
                // text containing a marker and an empty value, because "a<p/>" splits to ["a"].
                if (split1!=null&&split1.length ==2){
                    editMapSignature.put(split1[0],split1[1]);
                }
            }
        }

    }

    public static void init() {
        try {
        // Read failures are only logged, and the map stays as it was.
        convertEditMapSignatureToObject(FileUtil.readInfoFromTempDirecotry(TDGameEngine.activity,"eMapS"));
        } catch (IOException e) {
            Log.e("EditMapSignatureUtil","can't create emaps file.");
        }
    }
}
