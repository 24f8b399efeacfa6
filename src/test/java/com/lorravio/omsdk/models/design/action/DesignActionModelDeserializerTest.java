/*
 * Builds album, video and chat actions with DesignModelHelper and writes each to a Gson tree. It
 * then removes keys, nulls values or swaps in objects as other writers might, and reads each back
 * through the DesignActionModel base type. The casts check that the right subclass is chosen, and
 * the assertions check the empty strings, defaults and nulls that come out.
 */
package com.lorravio.omsdk.models.design.action;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.net.GsonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Actions of a design as another writer may give them: a key left out (a video's subtitles, a chat's face), a null, an object where text belongs. */
@RunWith(RobolectricTestRunner.class)
public class DesignActionModelDeserializerTest {
    @Test
    public void missingNullAndObjectValuesReadAsEmptyOrTheDefault() {
        // An album action for "SFL014001" with "3" and no photos. Its list is then dropped,
        // effectMode set to JSON null and actionName replaced by an empty object.
        JsonObject photos = json(DesignModelHelper.generateAlbumMovieModel("SFL014001", "3", new ArrayList<Photo>()));
        photos.remove("list");
        photos.add("effectMode", JsonNull.INSTANCE);
        photos.add("actionName", new JsonObject());
        // A missing list stays null, while both a null and an object where text belongs read as
        // "".
        DesignActionPhotosModel album = (DesignActionPhotosModel) GsonUtils.fromJson(photos.toString(), DesignActionModel.class);
        assertNull(album.list);
        assertEquals("", album.effectMode);
        assertEquals("", album.actionName);

        JsonObject video = json(DesignModelHelper.initVideoActionModel("a1", "v1", "clip", "/clip.mp4", 5000, "1", "/clip.jpg"));
        video.remove("videoVolume");
        video.remove("subtitleList");
        DesignActionVideoModel clip = (DesignActionVideoModel) GsonUtils.fromJson(video.toString(), DesignActionModel.class);
        // A missing videoVolume reads as 100. A missing subtitleList reads as an empty list, not
        // null, so isEmpty() can be called on it.
        assertEquals(100, clip.videoVolume, 0);
        assertTrue(clip.subtitleList.isEmpty());

        JsonObject chat = json(DesignModelHelper.initChatActionModel("r1", "2000", "a2", "talk", "left", new Vector2(120, 80)));
        chat.remove("faceobj"); // faceshow is "0"
        DesignActionTalkModel talk = (DesignActionTalkModel) GsonUtils.fromJson(chat.toString(), DesignActionModel.class);
        // Without faceobj the talk still reads: its other fields, such as targetMotionType, are
        // kept and faceobj is null.
        assertEquals("talk", talk.targetMotionType);
        assertNull(talk.faceobj);
    }

    /**
     * Round-trips through GsonUtils.toJson and a tree parse, so a test can edit keys before
     * deserialising.
     */
    private static JsonObject json(DesignActionModel action) {
        return new JsonParser().parse(GsonUtils.toJson(action)).getAsJsonObject();
    }
}
