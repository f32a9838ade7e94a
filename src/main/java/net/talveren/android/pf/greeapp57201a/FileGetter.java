/*
 * Downloads a named file for the current user and passes the raw reply bytes to Result without
 * parsing them: status 1 with the byte count, or -1 with size 0 and null data when no reply came.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract class FileGetter extends RequestTask {
    protected abstract int Result(int status, int size, byte[] data, int context);
    
    String fileName;
    int tag;
    
    FileGetter(String FileName, int Tag) {
        fileName = FileName;
        tag = Tag;
    }
    
    @Override
    final void execute() {
        final String url = "http://203.0.113.10/act/GetFile.php?json=";
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id is read when execute runs, not at construction.
        params.put("user_id", GreeSdkUty.GetUserId());
        params.put("filename", fileName);
        String param = new JSONObject(params).toString();
        
        HttpIf httpIf = new HttpIf();
        byte[] data = httpIf.httpGet(url, param, 6, 1);
        if (data != null) {
            Result(1, data.length, data, tag);
        } else {
            Result(-1, 0, null, tag);
        }
    }

}
