/*
 * Holds one recorded voice-over clip of a draft with its time range, id and recording path, and
 * can produce a detached copy of itself.
 */
package com.lorravio.omsdk.models.draft;

import com.lorravio.omsdk.utils.Uuid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 视频画外音
 */
public class VideoVoiceOverDraftModel implements Serializable {
    public String start;  //开始时间
    public String end;  //结束时间
    public String id = Uuid.getUuid();//Voice唯一id
    public String url;  //录制的声音路径

    /**
     * Serializes into memory and reads it back; returns null if either step throws, and the copy
     * keeps the same id.
     */
    public Object deepCopy() {
        Object copy = null;
        try {
            // 写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(this);

            // 从流里读出来
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(in);
            copy = ois.readObject();
        } catch (Exception e) {
        }
        return copy;
    }
}
